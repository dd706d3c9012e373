package com.telveto.utils;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Application-wide Glide module.
 */
public class MyGlideApp extends AppGlideModule {
}
