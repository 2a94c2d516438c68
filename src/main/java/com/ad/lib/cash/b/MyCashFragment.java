/*
 * Shows the user's ID and links to the withdrawal screen. When the view is created it reads the
 * stored ID from CashManager; if that is empty, it uses the device's Android ID and stores it so
 * later visits show the same value. The back icon finishes the host activity, and tapping the cash
 * layout opens GetMoneyActivity.
 */
package com.ad.lib.cash.b;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ad.lib.R;
import com.ad.lib.cash.c.CashManager;
import com.da.GetMoneyActivity;
import com.oz.sdk.f.DeviceInfo;

public class MyCashFragment extends Fragment implements View.OnClickListener {


    ImageView backButton;


    TextView idText;
    RelativeLayout cashLayout;
    /**
     * Set once per view creation, either from storage or from the Android ID fallback.
     */
    String userId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        return inflater.inflate(R.layout.fragment_my_cash, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        backButton = (ImageView) view.findViewById(R.id.iv_cask_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        userId = CashManager.getId(getContext());
        // TextUtils.isEmpty treats both null and "" as missing, so either one triggers the
        // fallback and the write-back.
        if (TextUtils.isEmpty(userId)) {
            userId = DeviceInfo.getAndroidId(getContext());
            CashManager.setId(getContext(), userId);
        }

        idText = (TextView) view.findViewById(R.id.tv_my_id);
        // Shown with an "ID:" prefix, so a fallback ID looks the same as one read from storage.
        String idstr = "ID:"+ userId;
        idText.setText(idstr);

        cashLayout = (RelativeLayout)view.findViewById(R.id.my_cash_layout);
        cashLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), GetMoneyActivity.class));
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }



    @Override
    public void onClick(View v) {


    }






}
