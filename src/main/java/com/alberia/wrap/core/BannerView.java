/*
 * Builds an ad banner from the first ad in an AdRequestHolder's response, picking one of three
 * hand-built layouts by the ordinal of the ad's size. Both constructors run initLayout, which
 * returns after setting wrap-content params when no holder is present. Each layout case builds a
 * black LinearLayout of fixed dp size, adds image and text children with numeric ids, and looks
 * them up again by those ids. It then fills them from the ad's text fields and loads its images
 * through ImageLoader. Last, the holder becomes the ad's listener, the ad is bound to this view,
 * and the built layout is added as its child.
 */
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

public class BannerView extends FrameLayout {
  /**
   * Read only by initLayout, which runs inside the constructors, so assigning this field after
   * construction does not change the layout.
   */
  public AdRequestHolder requestHolder;

  public BannerView(Context context) {
    super(context);
    initLayout(context);
  }

  /**
   * The holder is stored before initLayout runs because initLayout reads the field; with the order
   * swapped, the early return would always be taken.
   */
  public BannerView(Context context, AdRequestHolder requestHolder) {
    super(context);
    this.requestHolder = requestHolder;
    initLayout(context);
  }

  private void initLayout(Context context) {
    // Set before the null check, so an empty banner also gets wrap-content params and takes the
    // size of the single layout added later.
    setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    // The one-argument constructor sets no holder, so there is no ad to lay out.
    if (requestHolder == null) {
      return;
    }
    // Only the first ad of the response is shown; any further ads in the list are ignored here.
    NewsAd ad = requestHolder.response.ads.get(0);
    // Two drawables are decoded from embedded base64 on every layout pass: loadPic is the
    // placeholder for the square and logo images, the second only for the large image in case 2.
    BitmapDrawable loadPic = DexLoader.base64ToDrawable(context,
      "iVBORw0KGgoAAAANSUhEUgAAAFoAAABaCAYAAAA4qEECAAAAAXNSR0IArs4c6QAABH9JREFUeAHt2olu4zoQRFFl3///Q7Pvb46AfrANOxN77JKDdAOOdhV5WWySQg7u7+8/h46dEzjcuUILjAQadMgIDbpBhwiEZNrRDTpEICTTjm7QIQIhmXZ0gw4RCMm0oxt0iEBIph3doEMEQjLt6AYdIhCSaUc36BCBkEw7ukGHCIRk2tENOkQgJNOObtAhAiGZdnSDDhEIybSjG3SIQEjmOKQzJ/P29ja8vLwM7+/vc+d3fXB0dDScnp4Ox8f5ascVHx4eRsifn5/DwcHBrtnOvb8aGOzLy8u5a7s+iIIG+fn5eTg8PBzOz8+Hk5OTXddv7v2vr6+jvjKIJOwY6HITyFdXVyNkrk6GlOH353/Cx16VTCORWYcUIScDe3Z2thLybCqZ3d9WY9DXi5TBvjLtQmdZeSOOVikDn0pxlOPF+Pj4GLs15wsDl/SiB2wzaCuDstBcVpZt6tW7IqBLzHaZg1RYdwa5rtv3k2ZA32aURgqysm/XLhvQUGmDE6icdn19Pdzc3IzTML3g6elpg7fu3yNxRy8i4Kpy8sXFxf8zEfvlaveUCxef/ynHkzsaqOrCYNpfBFvXfwrUZeXcC9A1QEoTBfrx8XEcrOTnTQbE5EC3DOziuclThwKZXVhMmG5JFwKoWtiU08cLX/xxn7xuYVTLe1M575869sLRgBoELSAqzHfNOMrtdX7VFmSNdXd3N26rcfQMg63jKWMvHA2AFAFspY510kVBNkXUE+pbht7hHNjer/Gmyvd74ehZpwG8zrwZZCmHk0GWKjSY84BLG+BWOpnK2XsHuqZ0s/BX7YMmLXAtmKDOfiiqc4BX7p7K0XuROgCTX3XxGsR0c3Np7l4GxzPurwWNe1cNeuB7b2lwfTr2wtFcqetzs9QBonTAqQA5XgypAGgBst+q8Lx04t20vDsdk4MGC7Tq5pbffmYbNZgtwnY/JwPIrZWHv4LnfdUY1Qu+un/b1yYBDRCwHFuVLle6Jl2Y7i3Crme4kjvdU588/wbGs+797v1/e9+61+M5GkhO5UrbcuUsAFCcB7JSyu3t7XiOu0GWCtadrnmvBq18vS6sf7k/Dlp+9FNZztX1VwEr2BrFQAYUl3vG1vEmAbZGTkYctFSxDjCwuVfDiJpjbwo5CXdWKw4aIA6uRcV3gRXg2cL/pP0oaFBrecypvymisw5wTcV+G2SGioIm+N1U4d5dxRRliIDmYDlWBQ1qUzqatjIoizKlyhIBzZkGQGGxUfPn8UTwD6i0lUFUmRJFiAyG3KNSFiUqaUUoV5sLJwNk00uOVhZlSqWRaE0tFFSsPhhxWKrr0i2oZj7KkoyDP+7abHn1D6W0ygPbh/pkWLqDnEwZVb+oo0t0qsrS14PK2VWexDY2GM5WZoqKlv5U2pOArkr/pm2DDrV2g27QIQIhmXZ0gw4RCMm0oxt0iEBIph3doEMEQjLt6AYdIhCSaUc36BCBkEw7ukGHCIRk2tENOkQgJNOObtAhAiGZdnSDDhEIybSjG3SIQEimHd2gQwRCMu3oEOj/AIAKW3SM4TPyAAAAAElFTkSuQmCC");
    BitmapDrawable placeholder = DexLoader.base64ToDrawable(context,
      "iVBORw0KGgoAAAANSUhEUgAAAV8AAADDCAIAAACqBIVaAAAB2ElEQVR42u3UMQEAAAzCMPyrRAoGJmBHIqFHU4BLJADcAXAHwB0AdwDcAXAHwB0AdwDcAXAHwB0A3AFwB8AdAHcA3AFwB8AdAHcA3AFwB8AdAHcAcAfAHQB3ANwBcAfAHQB3ANwBcAfAHQB3ANwBwB0AdwDcAXAHwB0AdwDcAXAHwB0AdwDcAcAdAHcA3AFwB8AdAHcA3AFwB8AdAHcA3AFwBwB3ANwBcAfAHQB3ANwBcAfAHQB3ANwBcAfAHQDcAXAHwB0AdwDcAXAHwB0AdwDcAXAHwB0AdwBwB8AdAHcA3AFwB8AdAHcA3AFwB8AdAHcAcAfAHQB3ANwBcAfAHQB3ANwBcAfAHQB3ANwBwB0AdwDcAXAHwB0AdwDcAXAHwB0AdwDcAXAHAHcA3AFwB8AdAHcA3AFwB8AdAHcA3AFwB8AdJADcAXAHwB0AdwDcAXAHwB0AdwDcAXAHwB0A3AFwB8AdAHcA3AFwB8AdAHcA3AFwB8AdAHcAcAfAHQB3ANwBcAfAHQB3ANwBcAfAHQB3ANwBwB0AdwDcAXAHwB0AdwDcAXAHwB0AdwDcAcAdAHcA3AFwB8AdAHcA3AFwB8AdAHcA3AFwBwB3ANwBcAfAHQB3ANwBeGQZnv00lF437wAAAABJRU5ErkJggg==");

    LinearLayout resultView = null;
    // layout chosen by the ordinal of the ad size: 320x50, 320x100, 300x250
    switch (ad.adSize.ordinal()) {
      case 0: {
        // Case 0 is a single row: a square icon and a one-line title. The icon side is the height
        // minus both paddings, about 50dp − 2×8dp = 34dp, so it fills the padded height exactly.
        int widthPixels = DexLoader.dpToPx(context, 320);
        int heightPixels = DexLoader.dpToPx(context, 50);
        int padding = DexLoader.dpToPx(context, 8);
        LinearLayout horizontalLayout = new LinearLayout(context);
        resultView = horizontalLayout;
        horizontalLayout.setPadding(padding, padding, padding, padding);
        horizontalLayout.setBackgroundColor(Color.BLACK);
        horizontalLayout.setGravity(Gravity.CENTER_VERTICAL);
        horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
        horizontalLayout.setLayoutParams(new ViewGroup.LayoutParams(widthPixels, heightPixels));

        ImageView icon = new ImageView(context);
        // Ids are small literal ints, unique within each case, and the lookups below and the
        // LEFT_OF rule in case 1 depend on them.
        icon.setId(1);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(heightPixels - padding * 2, heightPixels - padding * 2);
        horizontalLayout.addView(icon, iconParams);

        TextView title = new TextView(context);
        title.setId(2);
        title.setTextColor(Color.WHITE);
        title.setTextSize(16f);
        title.setSingleLine();
        // MATCH_PARENT inside a horizontal LinearLayout lets the title take the width left after
        // the icon and its 8dp side margins.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleParams.setMargins(padding, 0, padding, 0);
        horizontalLayout.addView(title, titleParams);

        // Resolves the children through the ids just assigned, returning the same views that were
        // added above.
        icon = resultView.findViewById(1);
        title = resultView.findViewById(2);

        ImageLoader.with(context)
          .load(ad.squareImage)
          .placeholder(loadPic)
          .into(icon);

        title.setText(ad.title);
        break;
      }
      case 1: {
        // Case 1 puts an 80dp square image (100dp − 2×10dp) beside a column with the title, a
        // summary of up to two lines, and a logo and provider row; padding2 (8dp) spaces the logo
        // row.
        int widthPixels = DexLoader.dpToPx(context, 320);
        int heightPixels = DexLoader.dpToPx(context, 100);
        int padding = DexLoader.dpToPx(context, 10);
        int padding2 = DexLoader.dpToPx(context, 8);

        LinearLayout adView = new LinearLayout(context);
        resultView = adView;
        adView.setPadding(padding, padding, padding, padding);
        adView.setBackgroundColor(Color.BLACK);
        adView.setGravity(Gravity.CENTER_VERTICAL);
        adView.setOrientation(LinearLayout.HORIZONTAL);
        adView.setLayoutParams(new ViewGroup.LayoutParams(widthPixels, heightPixels));

        ImageView imageView = new ImageView(context);
        imageView.setId(5);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(heightPixels - padding * 2, heightPixels - padding * 2);
        adView.addView(imageView, imageParams);

        // The column gets the same height as the image, so its three rows share that 80dp and line
        // up with the image's top and bottom.
        int iconWidth = heightPixels - padding * 2;
        LinearLayout vContainer = new LinearLayout(context);
        vContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams vContainerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, iconWidth);
        vContainerParams.setMargins(padding, 0, 0, 0);
        adView.addView(vContainer, vContainerParams);

        TextView title = new TextView(context);
        title.setId(6);
        title.setTextColor(Color.WHITE);
        title.setTextSize(16f);
        title.setSingleLine();
        vContainer.addView(title, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        TextView summary = new TextView(context);
        summary.setId(7);
        summary.setTextColor(Color.WHITE);
        summary.setTextSize(12f);
        summary.setMaxLines(2);
        // Height 0 with weight 1 gives the summary whatever height the title and the 15dp logo row
        // with its 8dp margin leave over.
        LinearLayout.LayoutParams summaryParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        summaryParams.weight = 1f;
        summaryParams.setMargins(0, DexLoader.dpToPx(context, 5), 0, 0);
        vContainer.addView(summary, summaryParams);

        // A RelativeLayout row so the provider text can sit at the right edge and the logo can be
        // placed relative to it.
        RelativeLayout iconView = new RelativeLayout(context);
        int logoSize = DexLoader.dpToPx(context, 15);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, logoSize);
        layoutParams.setMargins(0, padding2, 0, 0);
        vContainer.addView(iconView, layoutParams);

        TextView providerText = new TextView(context);
        providerText.setId(9);
        providerText.setTextColor(Color.parseColor("#C8C8C8"));
        providerText.setTextSize(10f);
        RelativeLayout.LayoutParams provideParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        provideParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        provideParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        iconView.addView(providerText, provideParams);

        ImageView logoImageView = new ImageView(context);
        logoImageView.setId(8);
        logoImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(logoSize, logoSize);
        // LEFT_OF id 9 puts the logo directly left of the right-aligned provider text, with an 8dp
        // gap from its right margin; the logo therefore moves as the provider text grows.
        logoParams.addRule(RelativeLayout.LEFT_OF, 9);
        logoParams.setMargins(0, 0, padding2, 0);
        iconView.addView(logoImageView, logoParams);

        imageView = resultView.findViewById(5);
        title = resultView.findViewById(6);
        summary = resultView.findViewById(7);
        logoImageView = resultView.findViewById(8);
        providerText = resultView.findViewById(9);

        ImageLoader.with(context)
            .load(ad.squareImage)
            .placeholder(loadPic)
            .into(imageView);

        title.setText(ad.title);
        summary.setText(ad.summary);
        providerText.setText(ad.provider);

        ImageLoader.with(context)
          .load(ad.logo)
          .placeholder(loadPic)
          .into(logoImageView);
        break;
      }
      case 2: {
        // Case 2 is a vertical 300x250dp card: a wide image, a title of up to two lines, and a
        // logo and provider row.
        int widthPixels = DexLoader.dpToPx(context, 300);
        int heightPixels = DexLoader.dpToPx(context, 250);
        int padding = DexLoader.dpToPx(context, 10);

        LinearLayout realView = new LinearLayout(context);
        resultView = realView;
        realView.setPadding(padding, padding, padding, padding);


        realView.setBackgroundColor(Color.BLACK);
        realView.setGravity(Gravity.CENTER_HORIZONTAL);
        realView.setOrientation(LinearLayout.VERTICAL);

        realView.setLayoutParams(new ViewGroup.LayoutParams(widthPixels, heightPixels));

        ImageView imageView = new ImageView(context);
        imageView.setId(10);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int iconWidth = widthPixels - padding * 2;
        // The image keeps a 1.9 width-to-height ratio over the padded width; the cast truncates,
        // so an inner width of 560 px gives 560 / 1.9 = 294.7 and a height of 294 px.
        int iconHeight = (int)(iconWidth / 1.9);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(iconWidth, iconHeight);
        realView.addView(imageView, imageParams);

        TextView title = new TextView(context);
        title.setId(11);
        title.setTextColor(Color.WHITE);
        title.setTextSize(16f);
        title.setMaxLines(2);
        // Height 0 with weight 1 lets the title fill the space between the image and the 15dp
        // bottom row, after its 10dp top margin.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        titleParams.setMargins(0, padding, 0, 0);
        titleParams.weight = 1f;
        realView.addView(title, titleParams);

        RelativeLayout iconView = new RelativeLayout(context);
        int recHeight = DexLoader.dpToPx(context, 15);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, recHeight);
        layoutParams.setMargins(0, padding, 0, 0);
        realView.addView(iconView, layoutParams);

        ImageView logoImageView = new ImageView(context);
        logoImageView.setId(12);
        logoImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // With no rules, the logo stays at the row's top-left corner, while the provider text is
        // aligned right and centered vertically.
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(recHeight,recHeight);
        iconView.addView(logoImageView, logoParams);

        TextView providerText = new TextView(context);
        providerText.setId(13);
        providerText.setTextColor(Color.parseColor("#C8C8C8"));
        providerText.setTextSize(10f);
        RelativeLayout.LayoutParams provideParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        provideParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        provideParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        iconView.addView(providerText, provideParams);

        imageView = resultView.findViewById(10);
        title = resultView.findViewById(11);
        logoImageView = resultView.findViewById(12);
        providerText = resultView.findViewById(13);

        // Only the large image uses the second decoded drawable as its placeholder; the logo below
        // uses loadPic as in the other cases.
        ImageLoader.with(context)
                .load(ad.bigImage)
                .placeholder(placeholder)
                .into(imageView);

        title.setText(ad.title);
        providerText.setText(ad.provider);

        ImageLoader.with(context)
                .load(ad.logo)
                .placeholder(loadPic)
                .into(logoImageView);

        break;
        }
    }

    // The holder is set as the ad's listener before bindView is called, and the ad is bound to
    // this FrameLayout, not to the inner layout.
    ad.adListener = requestHolder;
    ad.bindView(this);
    // The chosen layout becomes the one child of this view, which sizes itself around it through
    // the wrap-content params.
    addView(resultView);
  }
}
