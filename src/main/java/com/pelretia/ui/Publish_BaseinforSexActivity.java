package com.pelretia.ui;

public class Publish_BaseinforSexActivity extends BaseActivity {
}
