package com.alberia.wrap.core;

import app.dexloader.DexLoader;
import app.dexloader.NewsAd;
import app.dexloader.image.ImageLoader;
import app.dexloader.request.AdRequestHolder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Banner that builds one of three fixed-size layouts from the first ad in its holder's response,
 * fills it with that ad's images and text, and binds the ad to this view.
 */
public class BannerView extends FrameLayout {
  public AdRequestHolder requestHolder;

  public BannerView(Context context) {
    super(context);
    initLayout(context);
  }

  /**
   * The holder must be assigned before initLayout runs, because initLayout reads the ad list from
   * it and sets it as the ad's listener.
   */
  public BannerView(Context context, AdRequestHolder requestHolder) {
    super(context);
    this.requestHolder = requestHolder;
    initLayout(context);
  }

  private void initLayout(Context context) {
    // Wrap content so this frame takes on the fixed pixel size of whichever inner layout is added
    // at the end.
    setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    Context context4UI = context;
    // Only the first ad is shown. The response must hold at least one ad, or get(0) throws
    // IndexOutOfBoundsException.
    NewsAd ad = requestHolder.response.ads.get(0);
    // Placeholder shown in the small icon and logo slots while their images load.
    BitmapDrawable loadPic = DexLoader.base64ToDrawable(context4UI,
      "iVBORw0KGgoAAAANSUhEUgAAAFoAAABaCAYAAAA4qEECAAAAAXNSR0IArs4c6QAABH9JREFUeAHt2olu4zoQRFFl3///Q7Pvb46AfrANOxN77JKDdAOOdhV5WWySQg7u7+8/h46dEzjcuUILjAQadMgIDbpBhwiEZNrRDTpEICTTjm7QIQIhmXZ0gw4RCMm0oxt0iEBIph3doEMEQjLt6AYdIhCSaUc36BCBkEw7ukGHCIRk2tENOkQgJNOObtAhAiGZdnSDDhEIybSjG3SIQEjmOKQzJ/P29ja8vLwM7+/vc+d3fXB0dDScnp4Ox8f5ascVHx4eRsifn5/DwcHBrtnOvb8aGOzLy8u5a7s+iIIG+fn5eTg8PBzOz8+Hk5OTXddv7v2vr6+jvjKIJOwY6HITyFdXVyNkrk6GlOH353/Cx16VTCORWYcUIScDe3Z2thLybCqZ3d9WY9DXi5TBvjLtQmdZeSOOVikDn0pxlOPF+Pj4GLs15wsDl/SiB2wzaCuDstBcVpZt6tW7IqBLzHaZg1RYdwa5rtv3k2ZA32aURgqysm/XLhvQUGmDE6icdn19Pdzc3IzTML3g6elpg7fu3yNxRy8i4Kpy8sXFxf8zEfvlaveUCxef/ynHkzsaqOrCYNpfBFvXfwrUZeXcC9A1QEoTBfrx8XEcrOTnTQbE5EC3DOziuclThwKZXVhMmG5JFwKoWtiU08cLX/xxn7xuYVTLe1M575869sLRgBoELSAqzHfNOMrtdX7VFmSNdXd3N26rcfQMg63jKWMvHA2AFAFspY510kVBNkXUE+pbht7hHNjer/Gmyvd74ehZpwG8zrwZZCmHk0GWKjSY84BLG+BWOpnK2XsHuqZ0s/BX7YMmLXAtmKDOfiiqc4BX7p7K0XuROgCTX3XxGsR0c3Np7l4GxzPurwWNe1cNeuB7b2lwfTr2wtFcqetzs9QBonTAqQA5XgypAGgBst+q8Lx04t20vDsdk4MGC7Tq5pbffmYbNZgtwnY/JwPIrZWHv4LnfdUY1Qu+un/b1yYBDRCwHFuVLle6Jl2Y7i3Crme4kjvdU588/wbGs+797v1/e9+61+M5GkhO5UrbcuUsAFCcB7JSyu3t7XiOu0GWCtadrnmvBq18vS6sf7k/Dlp+9FNZztX1VwEr2BrFQAYUl3vG1vEmAbZGTkYctFSxDjCwuVfDiJpjbwo5CXdWKw4aIA6uRcV3gRXg2cL/pP0oaFBrecypvymisw5wTcV+G2SGioIm+N1U4d5dxRRliIDmYDlWBQ1qUzqatjIoizKlyhIBzZkGQGGxUfPn8UTwD6i0lUFUmRJFiAyG3KNSFiUqaUUoV5sLJwNk00uOVhZlSqWRaE0tFFSsPhhxWKrr0i2oZj7KkoyDP+7abHn1D6W0ygPbh/pkWLqDnEwZVb+oo0t0qsrS14PK2VWexDY2GM5WZoqKlv5U2pOArkr/pm2DDrV2g27QIQIhmXZ0gw4RCMm0oxt0iEBIph3doEMEQjLt6AYdIhCSaUc36BCBkEw7ukGHCIRk2tENOkQgJNOObtAhAiGZdnSDDhEIybSjG3SIQEimHd2gQwRCMu3oEOj/AIAKW3SM4TPyAAAAAElFTkSuQmCC");
    // Placeholder used only for the large image of the 300x250 layout.
    BitmapDrawable placeholder = DexLoader.base64ToDrawable(context4UI,
      "iVBORw0KGgoAAAANSUhEUgAAAV8AAADDCAYAAAAlZhINAAAAAXNSR0IArs4c6QAADZ5JREFUeAHt3Yly4sgSRmF609//Rdu9L3d+4ma3wm0bsAWVKn8VwYBAqLJO1hwnJUE/ubq6+r3TEEAAAQQuSuDpRXvTGQIIIIDAngD5mggIIIDAAALkOwC6LhFAAAHyNQcQQACBAQTIdwB0XSKAAALkaw4ggAACAwiQ7wDoukQAAQTI1xxAAAEEBhAg3wHQdYkAAgiQrzmAAAIIDCBAvgOg6xIBBBAgX3MAAQQQGECAfAdA1yUCCCBAvuYAAgggMIAA+Q6ArksEEECAfM0BBBBAYAAB8h0AXZcIIIAA+ZoDCCCAwAAC5DsAui4RQAAB8jUHEEAAgQEEyHcAdF0igAAC5GsOIIAAAgMIkO8A6LpEAAEEyNccQAABBAYQeD6gT10+UgJPnjxpP/Lfv3+3j1GAcxAg3zny2H4UP3/+3P369WvXWW754/D06dPds2fP2vMU4PYJkO/2c9h6BN+/f999/fp1F/lGvN3lGwFHvi9fvtzfWsMV3KYJkO+m09c3+Ej28+fPu2/fvv0JsrN4E2TF9+PHj13d3rx5s9vCcskfyB5shgD5biZV2wr006dPe/GWuPJx/sWLF3uR1XOdRhTx5pZKPcsjaanY89y7d+86hSqWSQiQ7ySJ7DKMiLUq3jzO7fXr1/uP8BFw9xbxplr/8uXLPtQ8zjJEKuCqjLuPQXzbIEC+28jTZqLM2m4qxqpuI61Xr17txbUFedUfi9ynes99xpM14C388djMRBHorn8pIkmbIRBRpVKsqxoirBLvZgbxX6D5I5G4E38eVzWc8WkIrEWAfNci6Th7UeVEVVpEVfI6Bk0EVye58nh0i3QTfwk3sW2hch/NTf/HE7DscDwrex4gUFVihJXbMdfLRrRZX82JrpJbPt4/f/58v1Y88qN+4i/5Js7EV9sHUHgZgYMEyPcgIjucSiCSOiTNSCzCvbq62n+sz3bJN6LLOmuqzVxpcIzET43x2P0TV4dK/Nh47bcdApYdtpOrqSKN0HJCq6rJSC4f8+ujfrZz8i5XTpSUpwJgMI+egMr30U+BywOIWFPZRq55nMq2KtyINs9XRZzqOLctnri7PFk9bomAyndL2Zok1gg2Qq2Wy9Ei4Kpwa723tuskXu3vHoEZCJDvDFnc4BhKrKl8sz5c2xlKHi9PdmV7+foGhytkBP4hQL7/IPHEJQjUCblINeu/kXC1PM7SQ7Xla/WcewS2ToB8t57BDcYfmWZpoVpOqtX6b57LMkN9vbf2PYeAz3HMGpN7BA4R+Pt/wKE9vY7ASgRS7eZHdrK0kKo34v348eN+O10sv9CQfU75ssZdIea4+QZeiT4x1NUVd73PawicgwD5noOqYx4kEKm+ffv2z1UNJeG8MRVpBF37HDzYETvk6orrl63VlRS50kIVfAREu6xKwLLDqjgd7FgCkWuWHt6/f/+n+owA65ZLy/JaBPzQFunmlpbjZ725+omA67WH9uP9CJxCQOV7Ci37rk4gck3lmco3t7TIsU7IPbTDiDVVb7UsM+QnLrP0kC95pNXPRub5/FHQELgEAfK9BGV9HCSwpnDTWSRa4k2Vm+3INdcUp0X6kX1VvblPDGutL+878R8E7iBg2eEOOF7aJoGINt+QS8Ub8aZlfbnEm+3sk6WN5TfnUgmnItYQuAQB8r0EZX2cRKCEedKb/r9zqtlcOZG13DpOxBvJ3tRSDeeqh8g4763fm7hpX88hsCYByw5r0nSsexHIJWCR5fISsPr33o49YESb40Seuc92bhHvXUsJtU+EHfkmjlxjvKySj43BfgicQoB8T6Fl39UJRHS5pfKsFgHmSoiIM2uzy9dqn+V9ibd+jKfEmxN5VdUu97/+OH2krwg4781yRa3/Xt/XNgJrEbDssBZJxzmJQIQaWdYJrxJm7tMi4Lxe1fBtB8/+uVqhKtfsF3HmMrVjxJv9E0v2XVa7+YOQClpD4FwEyPdcZB33RgKRZYQaWUaaJdusyX748GFfgea52u8uAWefVKnZJwLNLVVsxJvKOdvHtuybGLJEkZbt/GHIfcV47LHsh8AxBMj3GEr2WYVAJFZV6rKiTcVZSwwR4PIbZ9nvNgGnOq1rdSPJVK95byrfbN+nJZYIPC1rwPc9zn369p7HRYB8H1e+h442lWRVqQkkMo4sl19uiOxStR4ScMRbSxZ5TyrWEu9DBlkxReAaAuckYIadk65j7wUbOUa6S1nWuuxtVyLcJOAsVUS6OVbu03Ls69XyQ7Gn8l2u/z70eN6PwE0EyPcmKp5bjUBOWi3XdyPLLA8csy4bAWe/qkLrOtwsXVRL1ZwlizVbVdIEvCZVx7pOgHyvE7G9GoHrVyyU1Gp5INuHWqrQ7F/rsNk/SwO5RY7nEmTF+pD140Nj8/rjJuA638ed/7OMPmKsKnXZwfK3FZbPH3oc8aYCzsm3OlGXqrgq4kPv9zoCHQmQb8esTBhTKtSszd63RegRbpYs0o6pmu/bl/chcAkC5HsJyo+4j0gza7K3nVg7FQ3pnkrM/l0JkG/XzEwQV5YFIt5Uq6Q5QUINYVUC5LsqTgcrAql4c6IsSwXEW1TcI/CXgKsd/rLwaCUCkW3k60qBlYA6zJQEyHfKtI4f1CzV7izjGD8jRHCdAPleJ2L73gSq2s19pJXLwrbcEn/JN1V8xqUhsBYB8l2LpOPs5ZRrciOs3PIli60KK3En/pJv1q63OhZTsycB8u2Zl01GFVHlkrKqEvM14OXPRm5lUJHsMvaMxxUbW8neduJ0tcN2crWJSFMhRsD1wzf1b6LluS1UjvkDkt8Irt/yzXa+HLL8evMmEiHI9gTIt32KthVgZJWvEWe9NB/b0yLgVJIRc6rIri1fic4PAdW/YJGxpOLNeDQE1ibw5L+f5zv86yZr9+p40xOIuPLTj8t13zzXufpdxpfHqdbzJZHOMU8/kSYeIPlOnNwOQ8tH+FS9yysHOsR1WwwRbZYYIt6H/BbFbcf3PAJFwLJDkXB/FgL5yB6RRb75WN+9ZVkk8s19ql8NgXMRIN9zkXXcPYH6KL+VS7VKuHUvjQiciwD5nous4/5DgND+QeKJR0yg76nnR5wUQ0cAgfkJkO/8OTZCBBBoSIB8GyZFSAggMD8B8p0/x0aIAAINCZBvw6QICQEE5idAvvPn2AgRQKAhAfJtmBQhIYDA/ATId/4cGyECCDQkQL4NkyIkBBCYnwD5zp9jI0QAgYYEyLdhUoSEAALzEyDf+XNshAgg0JAA+TZMipAQQGB+AuQ7f46NEAEEGhIg34ZJERICCMxPgHznz7ERIoBAQwLk2zApQkIAgfkJkO/8OTZCBBBoSIB8GyZFSAggMD8B8p0/x0aIAAINCZBvw6QICQEE5idAvvPn2AgRQKAhAfJtmBQhIYDA/ATId/4cGyECCDQk8D+ey9RRwXEvggAAAABJRU5ErkJggg==");

    LinearLayout resultView = null;
    // layout chosen by the ordinal of the ad size: 320x50, 320x100, 300x250
    switch (ad.adSize.ordinal()) {
      case 0: {
        // Sizes are given in dp and converted to pixels, so the banner keeps its physical size
        // across screen densities.
        int widthPixels = DexLoader.dpToPx(context4UI, 320);
        int heightPixels = DexLoader.dpToPx(context4UI, 50);
        int padding = DexLoader.dpToPx(context4UI, 8);
        // View ids only need to be unique within one layout. This one uses 1 and 2, the second
        // uses 5 to 9, and the third uses 10 to 13.
        int imgID = 1;
        int gravity = Gravity.CENTER_VERTICAL;
        int orientation = LinearLayout.HORIZONTAL;
        LinearLayout horizontalLayout = new LinearLayout(context4UI);
        resultView = horizontalLayout;
        horizontalLayout.setPadding(padding, padding, padding, padding);
        horizontalLayout.setBackgroundColor(Color.BLACK);
        horizontalLayout.setGravity(gravity);
        horizontalLayout.setOrientation(orientation);
        horizontalLayout.setLayoutParams(new ViewGroup.LayoutParams(widthPixels, heightPixels));

        ImageView icon = new ImageView(context4UI);
        icon.setId(imgID);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The icon is square, with its side equal to the height minus top and bottom padding. At
        // density 1 that is 50 - 2*8 = 34 px, and at density 2 it is 100 - 2*16 = 68 px.
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(heightPixels - padding * 2, heightPixels - padding * 2);
        horizontalLayout.addView(icon, iconParams);

        TextView title = new TextView(context4UI);
        title.setId(2);
        title.setTextColor(Color.WHITE);
        title.setTextSize(16f);
        title.setSingleLine();
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleParams.setMargins(padding, 0, padding, 0);
        horizontalLayout.addView(title, titleParams);

        // These lookups return the views just added, so each id here must match the one given to
        // setId above.
        icon = resultView.findViewById(imgID);
        title = resultView.findViewById(2);

        ImageLoader.with(context4UI)
          .load(ad.squareImage)
          .placeholder(loadPic)
          .into(icon);

        title.setText(ad.title);
        break;
      }
      case 1: {
        int widthPixels = DexLoader.dpToPx(context4UI, 320);
        int heightPixels = DexLoader.dpToPx(context4UI, 100);
        int padding = DexLoader.dpToPx(context4UI, 10);
        int padding2 = DexLoader.dpToPx(context4UI, 8);
        int gravity = Gravity.CENTER_VERTICAL;
        int orientation = LinearLayout.HORIZONTAL;

        LinearLayout adView = new LinearLayout(context4UI);
        resultView = adView;
        adView.setPadding(padding, padding, padding, padding);
        adView.setBackgroundColor(Color.BLACK);
        adView.setGravity(gravity);
        adView.setOrientation(orientation);
        adView.setLayoutParams(new ViewGroup.LayoutParams(widthPixels, heightPixels));

        int index = 5;
        ImageView imageView = new ImageView(context4UI);
        imageView.setId(index);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The square image fills the inner height. At density 1 that is 100 - 2*10 = 80 px.
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(heightPixels - padding * 2, heightPixels - padding * 2);
        adView.addView(imageView, imageParams);

        int iconWidth = heightPixels - padding * 2;
        LinearLayout vContainer = new LinearLayout(context4UI);
        vContainer.setOrientation(LinearLayout.VERTICAL);
        // The text column is given the same height as the image, so its title, summary and
        // provider row line up with the image edges.
        LinearLayout.LayoutParams vContainerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, iconWidth);
        vContainerParams.setMargins(padding, 0, 0, 0);
        adView.addView(vContainer, vContainerParams);

        TextView title = new TextView(context4UI);
        title.setId(6);
        title.setTextColor(Color.WHITE);
        title.setTextSize(16f);
        title.setSingleLine();
        vContainer.addView(title, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        TextView summary = new TextView(context4UI);
        summary.setId(7);
        summary.setTextColor(Color.WHITE);
        summary.setTextSize(12f);
        summary.setMaxLines(2);
        // Zero height with weight 1 lets the summary take whatever height is left after the title
        // and the 15 dp provider row.
        LinearLayout.LayoutParams summaryParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        summaryParams.weight = 1f;
        summaryParams.setMargins(0, DexLoader.dpToPx(context4UI, 5), 0, 0);
        vContainer.addView(summary, summaryParams);

        RelativeLayout iconView = new RelativeLayout(context4UI);
        int logoSize = DexLoader.dpToPx(context4UI, 15);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, logoSize);
        layoutParams.setMargins(0, padding2, 0, 0);
        vContainer.addView(iconView, layoutParams);

        TextView providerText = new TextView(context4UI);
        providerText.setId(9);
        providerText.setTextColor(Color.parseColor("#C8C8C8"));
        providerText.setTextSize(10f);
        RelativeLayout.LayoutParams provideParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // RelativeLayout rules take -1 (RelativeLayout.TRUE) as the anchor value for rules that do
        // not name a sibling.
        provideParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        provideParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        iconView.addView(providerText, provideParams);

        // The provider text is added first and carries id 9, because the logo's LEFT_OF rule
        // refers to that id.
        ImageView logoImageView = new ImageView(context4UI);
        logoImageView.setId(8);
        logoImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(logoSize, logoSize);
        // This places the logo just left of the right-aligned provider text, with padding2 between
        // them.
        logoParams.addRule(RelativeLayout.LEFT_OF, 9);
        logoParams.setMargins(0, 0, padding2, 0);
        iconView.addView(logoImageView, logoParams);

        imageView = resultView.findViewById(5);
        title = resultView.findViewById(6);
        summary = resultView.findViewById(7);
        logoImageView = resultView.findViewById(8);
        providerText = resultView.findViewById(9);

        ImageLoader.with(context4UI)
            .load(ad.squareImage)
            .placeholder(loadPic)
            .into(imageView);

        title.setText(ad.title);
        summary.setText(ad.summary);
        providerText.setText(ad.provider);

        ImageLoader.with(context4UI)
          .load(ad.logo)
          .placeholder(loadPic)
          .into(logoImageView);
        break;
      }
      case 2: {
        int widthPixels = DexLoader.dpToPx(context4UI, 300);
        int heightPixels = DexLoader.dpToPx(context4UI, 250);
        int padding = DexLoader.dpToPx(context4UI, 10);

        LinearLayout realView = new LinearLayout(context4UI);
        resultView = realView;
        realView.setPadding(padding, padding, padding, padding);


        realView.setBackgroundColor(Color.BLACK);
        realView.setGravity(Gravity.CENTER_HORIZONTAL);
        realView.setOrientation(LinearLayout.VERTICAL);

        realView.setLayoutParams(new ViewGroup.LayoutParams(widthPixels, heightPixels));

        int id = 10;
        ImageView imageView = new ImageView(context4UI);
        imageView.setId(id);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image spans the inner width, and its height is that width divided by 1.9, truncated
        // by the int cast. At density 1 the width is 300 - 2*10 = 280 px and the height is
        // (int)(280 / 1.9) = 147 px.
        int iconWidth = widthPixels - padding * 2;
        int iconHeight = (int)(iconWidth / 1.9);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(iconWidth, iconHeight);
        realView.addView(imageView, imageParams);

        id = 11;
        TextView title = new TextView(context4UI);
        title.setId(id);
        title.setTextColor(Color.WHITE);
        title.setTextSize(16f);
        title.setMaxLines(2);
        // Zero height with weight 1 lets the title, up to two lines, fill the height between the
        // image and the provider row.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        titleParams.setMargins(0, padding, 0, 0);
        titleParams.weight = 1f;
        realView.addView(title, titleParams);

        RelativeLayout iconView = new RelativeLayout(context4UI);
        int recHeight = DexLoader.dpToPx(context4UI, 15);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, recHeight);
        layoutParams.setMargins(0, padding, 0, 0);
        realView.addView(iconView, layoutParams);

        id = 12;
        ImageView logoImageView = new ImageView(context4UI);
        logoImageView.setId(id);
        logoImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // With no rules the logo sits at the top left of the row, while the provider text is
        // pinned to the right.
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(recHeight,recHeight);
        iconView.addView(logoImageView, logoParams);

        TextView providerText = new TextView(context4UI);
        providerText.setId(13);
        providerText.setTextColor(Color.parseColor("#C8C8C8"));
        providerText.setTextSize(10f);
        RelativeLayout.LayoutParams provideParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        provideParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        provideParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        iconView.addView(providerText, provideParams);

        imageView = resultView.findViewById(10);
        title = resultView.findViewById(11);
        logoImageView = resultView.findViewById(12);
        providerText = resultView.findViewById(13);

        ImageLoader.with(context4UI)
                .load(ad.bigImage)
                .placeholder(placeholder)
                .into(imageView);

        title.setText(ad.title);
        providerText.setText(ad.provider);

        ImageLoader.with(context4UI)
                .load(ad.logo)
                .placeholder(loadPic)
                .into(logoImageView);

        break;
        }
    }

    // The holder becomes the ad's listener before bindView runs, so it is already in place during
    // binding.
    ad.adListener = requestHolder;
    // The ad is bound to this outer frame rather than to the inner layout that holds the content.
    ad.bindView(this);
    // The built layout is attached only after every view has been filled and the ad has been
    // bound.
    addView(resultView);
  }
}
