package app.dexloader.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alberia.base.net.HttpRequester;

/**
 * 图片加载: 先显示占位图, 下载完成后显示图片; 下载失败则保留占位图
 */
public class ImageLoader {

    private final Context context;
    private String url;
    private Drawable placeholder;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    public ImageLoader placeholder(Drawable placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public void into(final ImageView imageView) {
        imageView.setImageDrawable(placeholder);
        // 列表复用的ImageView只接收最后一次请求的图片
        imageView.setTag(url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final String requestUrl = url;
        HttpRequester.get(requestUrl, new HttpRequester.Listener() {
            @Override
            public void onGetDataSucceed(byte[] data) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap != null && requestUrl.equals(imageView.getTag())) {
                    imageView.setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));
                }
            }

            @Override
            public void onGetDataFailed(String error) {
            }
        });
    }
}
