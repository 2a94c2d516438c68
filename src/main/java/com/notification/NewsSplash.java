package com.notification;

import com.da.BaseLaunchActivity;
import com.oz.news.ContentTypeResolver;

public class NewsSplash extends BaseLaunchActivity {
    @Override
    protected String getDestActivity() {
        // Type 2 opens the Baidu news (com.baidu); any other value opens com.uc.
        if(ContentTypeResolver.getNewsType()==2){
            return "com.baidu.BaiduNewsActivity";
        }else{
            return "com.uc.NewsActivity";
        }
    }
}
