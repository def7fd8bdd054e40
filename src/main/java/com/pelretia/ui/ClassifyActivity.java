package com.pelretia.ui;

public class ClassifyActivity extends BaseActivity {
}
