package com.pelretia.ui;

/**
 * 嵌在首页 MainActivity 里的界面（侧滑菜单和首页内容）的基类
 */
public class BaseActivity2 extends BaseActivity {
}
