package com.notification;

import com.da.BaseLaunchActivity;
import com.oz.news.ContentTypeResolver;

public class NewsSplash extends BaseLaunchActivity {
    @Override
    protected String getDestActivity() {
        // Type 2 opens the com.news activity; any other value opens com.uc.
        if(ContentTypeResolver.getNewsType()==2){
            return "com.news.NewsActivity";
        }else{
            return "com.uc.NewsActivity";
        }
    }
}
