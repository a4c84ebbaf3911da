/*
 * A short-lived activity that lets the player pick an avatar from the camera or the gallery, crops
 * it square with the system crop action, shrinks it to at most ClipSize, writes it as a PNG and
 * reports the path to the Unity side. onCreate reads type, roleID, size, path and quality from the
 * launching intent and starts the capture or pick request. onActivityResult passes a camera or
 * gallery result to startPhotoZoom and passes the crop result to SaveBitmap, which ends in
 * ReturnUnity. If the user backs out, a timer started in onWindowFocusChanged calls
 * ReturnUnityFinish, which sends an empty path. Both return paths call OnSelectAvatarComplete on
 * the "driver" object and then finish.
 */
package com.velvato.game;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class TakePhotoActivity extends Activity {
    /**
     * Suffix added by GetImageFilePath. SaveBitmap always writes PNG, which matches it.
     */
    public final static String FILE_TYPE = ".png";
    /**
     * Compared against resultCode, where 0 is Activity.RESULT_CANCELED. The other three constants
     * are request codes passed to startActivityForResult.
     */
    public final static int NONE = 0;
    public final static int PHOTOHRAPH = 1;// 拍照
    public final static int PHOTOZOOM = 2; // 缩放
    public final static int PHOTORESOULT = 3;// 结果
    public final static String IMAGE_UNSPECIFIED = "image/*";

    public String PhotoPath = "";
    /**
     * Side length in pixels for the crop output, and the bound SaveBitmap scales down to. onCreate
     * overwrites it from the "size" extra.
     */
    public int ClipSize = 128; // 截取尺寸

    /**
     * For root "/sdcard/a" and roleID "42" this returns "/sdcard/a/42.png". The same name is used
     * for writing the file and for the message sent to Unity.
     */
    public static String GetImageFilePath(String root, String roleID) {
        return root + "/" + roleID + FILE_TYPE;
    }

    public int quality = 80;

    private String roleID;
    private Thread finishThread;

    /**
     * Volatile because the timer thread reads and clears it while the UI thread sets it in
     * onWindowFocusChanged.
     */
    private volatile boolean isRun = true;

    private void ReturnUnity() {
        // Built before finish, so the message carries the path of the file that was just written.
        final String finalPath = GetImageFilePath(PhotoPath, roleID);
        android.util.Log.e("Unity", "TakePhoto finalPath:" + finalPath);
        // The Unity message is posted onto the game activity's UI thread rather than sent from
        // here.
        GameActivity.This.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityPlayer.UnitySendMessage("driver", "OnSelectAvatarComplete", finalPath);
            }
        });

        finish();
    }

    private void ReturnUnityFinish() {
        android.util.Log.e("Unity", "TakePhoto 结束");
        GameActivity.This.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityPlayer.UnitySendMessage("driver", "OnSelectAvatarComplete", "");
            }
        });
        finish();
    }

    // 保存图片到文件中
    public void SaveBitmap(Bitmap bitmap) throws IOException {

        FileOutputStream stream = null;

        try {
            int originalWidth = bitmap.getWidth();
            int originalHeight = bitmap.getHeight();

            android.util.Log.e("Unity", "getWidth :" + originalWidth + "  getHeight:" + originalHeight);

            // Example with ClipSize 128: a 200x150 bitmap gets scales 0.64 and about 0.853, which
            // gives 128x128. Each axis is scaled on its own, so the aspect ratio is not kept, and
            // bitmaps already within bounds are left unchanged.
            if (originalWidth > ClipSize || originalHeight > ClipSize) {
                float scaleWidth = ((float) ClipSize) / bitmap.getWidth();
                float scaleHeight = ((float) ClipSize) / bitmap.getHeight();
                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, originalWidth, originalHeight, matrix, true);
                android.util.Log.e("Unity", "scale Image scaleWidth:" + scaleWidth + "  scaleHeight:" + scaleHeight);
            }
        } catch (Exception e) {
            // If scaling fails, the original bitmap is saved instead.
            android.util.Log.e("Unity", "scale Image error" + e.getStackTrace());
        }

        try {
            File file = new File(PhotoPath);
            // mkdirs creates PhotoPath and any missing parent folders so the output stream can be
            // opened.
            if (!file.exists()) {
                file.mkdirs();// 创建文件夹
            }

            stream = new FileOutputStream(GetImageFilePath(PhotoPath, roleID));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // PNG is lossless, so Bitmap.compress ignores the quality hint for this format.
        bitmap.compress(Bitmap.CompressFormat.PNG, quality, stream);

        try {
            stream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reports success and finishes even when scaling was skipped.
        ReturnUnity();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result sends nothing from here. The focus timer in onWindowFocusChanged
        // reports it instead.
        if (resultCode == NONE)
            return;
        android.util.Log.e("Unity", "onActivityResult:" + requestCode);

        // 拍照
        if (requestCode == PHOTOHRAPH) {

            // 设置文件保存路径
            File picture = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
            // The camera wrote to temp.jpg on external storage, because onCreate set EXTRA_OUTPUT,
            // so that file's URI goes to the cropper. This step comes before the null check
            // because a camera result may carry no data.
            startPhotoZoom(Uri.fromFile(picture));
        }

        // Gallery and crop results both need the returned intent.
        if (data == null)
            return;

        // 读取相册缩放图片
        if (requestCode == PHOTOZOOM) {
            // A gallery pick returns the chosen image's content URI in getData.
            startPhotoZoom(data.getData());
        }
        // 处理结果
        if (requestCode == PHOTORESOULT) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                // The crop request set return-data, so the cropped bitmap arrives as the "data"
                // extra.
                Bitmap photo = extras.getParcelable("data");
                try {
                    SaveBitmap(photo);
                } catch (IOException e1) {
                    e1.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read without a default. Any type other than "takeCamera" opens the gallery.
        String type = getIntent().getStringExtra("type");
        roleID = getIntent().getStringExtra("roleID");

        // Falls back to a 128 px clip size and quality 80 when the extras are absent.
        ClipSize = getIntent().getIntExtra("size", 128);
        PhotoPath = getIntent().getStringExtra("path");
        quality = getIntent().getIntExtra("quality", 80);

        // 拍照
        if (type.equals("takeCamera")) {
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // 指定调用相机拍照后照片的储存路径
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
            startActivityForResult(openCameraIntent, PHOTOHRAPH);
        } else {
            // 相册

            // 使用intent调用系统提供的相册功能，使用startActivityForResult是为了获取用户选择的图片
            Intent getPhotoIntent = new Intent(Intent.ACTION_PICK, null);

            // 组装IMAGE_UNSPECIFIED的类型
            // 这两步操作是通过内容去过滤器匹配对应的图片选取程序
            getPhotoIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
            // 启动系统相册，并获取返回的图片结果
            startActivityForResult(getPhotoIntent, PHOTOZOOM);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press finishes the activity without sending a result from here. Key repeats are
        // ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    // 在窗口失去和得到焦点的时候调用
    // 通过接收这一个事件的触发判断取消照片设置返回键退出的情况
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
        android.util.Log.e("Unity", "onWindowFocusChanged:" + hasFocus);
        // Focus returns whenever a launched camera, gallery or crop screen closes, including after
        // a cancel. If focus is not lost again within 800 ms, for example to the next crop screen,
        // the thread reports an empty result and finishes.
        if (hasFocus) {
            android.util.Log.e("Unity", "TakePhoto 中途返回 1秒后结束:" + hasFocus);

            isRun = true;

            // Only one timer thread runs at a time. Losing focus clears both the reference and
            // isRun, so a pending timer then does nothing.
            if (finishThread == null) {
                finishThread = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            Thread.sleep(800);

                            android.util.Log.e("Unity", "拍照Activity Finish:" + isRun);

                            // isRun is cleared first so that each timer triggers ReturnUnityFinish
                            // at most once.
                            if (isRun) {
                                isRun = false;
                                // 等待800毫秒后仍未失去焦点则关闭
                                ReturnUnityFinish();
                            }

                        } catch (InterruptedException e) {
                            android.util.Log.e("Unity", "拍照ActivityFinish线程报错：" + e.getMessage());
                            ReturnUnityFinish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                finishThread.start();
            }
        } else {
            if (finishThread != null) {
                isRun = false;
                finishThread = null;
            }
        }
    }

    public void startPhotoZoom(Uri uri) {
        // Asks the system crop action for a 1:1 crop of ClipSize by ClipSize pixels. return-data
        // asks for the bitmap in the result extras rather than in a file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1); // 输出是X方向的比例
        intent.putExtra("aspectY", 1); // 输出是Y方向的比例
        intent.putExtra("outputX", ClipSize);

        intent.putExtra("outputY", ClipSize);
        intent.putExtra("return-data", true);

        startActivityForResult(intent, PHOTORESOULT);
    }
}
