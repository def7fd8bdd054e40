package com.pelretia.ui;

public class Personinfor_UpdatePhotoActivity extends BaseActivity {
}
