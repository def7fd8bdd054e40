package com.pelretia.ui;

public class MyTextWidetActivity extends BaseActivity {
}
