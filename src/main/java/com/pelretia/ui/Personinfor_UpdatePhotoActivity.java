/*
 * The ‘pick’ button opens the gallery and the ‘no’ button closes the screen. The result handler
 * copies the chosen image into the cache dir, uploads it, and returns the server's name for it as
 * the activity result.
 */
package com.pelretia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.pelretia.init.CityCode;
import com.pelretia.util.ImageUtil;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 修改头像：从相册选一张图片，经 CityCode.SocketMyPic 上传为自己的头像，成功后把服务器保存的
 * 图片名放在 m_URL 里返回给个人空间（PersonInforActivity.onActivityResult）。
 */
public class Personinfor_UpdatePhotoActivity extends BaseActivity {
	private Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personinfor_updatephoto);
		findViewById(R.id.updatephoto_pick).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1 is the only request this screen makes, and onActivityResult does
				// not check it.
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
			}
		});
		findViewById(R.id.updatephoto_no).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick, or a result with no image URI, ends silently and leaves the screen
		// open.
		if (resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		// SocketMyPic 按文件名上传，所以先把选中的图片复制成本地文件
		String fileName = getCacheDir() + "/" + System.currentTimeMillis() + ".jpg";
		try {
			OutputStream out = new FileOutputStream(fileName);
			out.write(ImageUtil.readStream(getContentResolver().openInputStream(data.getData())));
			out.close();
		} catch (Exception e) {
			Toast.makeText(context, "读取图片失败!", 3).show();
			return;
		}
		String Url = CityCode.SocketMyPic(fileName, userconf.getU_Userid());
		// SocketMyPic reports every failure, whether a bad status or an exception, as an empty
		// string.
		if ("".equals(Url)) {
			Toast.makeText(context, "上传失败!", 3).show();
			return;
		}
		Toast.makeText(context, "上传成功!", 3).show();
		Intent toIntent = new Intent();
		toIntent.putExtra("m_URL", Url);
		setResult(RESULT_OK, toIntent);
		finish();
	}
}
