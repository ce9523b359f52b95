/*
 * Builds the detail screen for one information record loaded by id. It inflates the promotion
 * layout and colours its texts from the theme's 'other' section. It then fills the title,
 * description, discount badge, validity date and main image, and marks the record as read. The
 * record's type picks the variant: the catalogue type gets a fallback image and no QR code, and
 * the shop type gets a button that opens the shop address. Every non-catalogue type gets a QR code
 * built from the app slug, the current user id and the record's global id. Each getView call
 * inflates a new tree and reloads the record.
 */
package pl.calnevia.a4funrallyteam.view.fullviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.calnevia.a4funrallyteam.R;
import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.application.Constants;
import pl.calnevia.a4funrallyteam.model.CustomView;
import pl.calnevia.a4funrallyteam.model.InformationForAll;
import pl.calnevia.a4funrallyteam.model.Other;
import pl.calnevia.a4funrallyteam.model.Submodule;
import pl.calnevia.a4funrallyteam.utils.DateConverter;
import pl.calnevia.a4funrallyteam.utils.DisplayUtils;
import pl.calnevia.a4funrallyteam.utils.DrawableUtils;
import pl.calnevia.a4funrallyteam.utils.PathUtils;
import pl.calnevia.a4funrallyteam.utils.QRCodeUtils;

public class PromotionMainView {


    private Context context;

    private int id;

    public PromotionMainView(int id, Context ctx) {


        this.id = id;


        this.context = ctx;


    }


    /**
     * Lint's API-level check is suppressed because setBackground is reached only behind the Jelly
     * Bean check below.
     */
    @SuppressLint("NewApi")


    public View getView() {


        LayoutInflater mInflater = (LayoutInflater)


                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // The layout is inflated with no parent, so the layout file's root layout params apply
        // only once the caller attaches the returned view.
        View v = mInflater.inflate(R.layout.promotion_main, null);


        InformationForAll item = AppsCube.getInstance().getAppsCubeManager().getDatabase().getInformation(id);


        Other other = AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().getCustomView().other;


        ((TextView) v.findViewById(R.id.textView1)).setTextColor(DrawableUtils.getColor(other.titleColor));


        CustomView customView = AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().getCustomView();
        String txt = "";
        // The header depends only on whether the record is of the catalogue type; all other types,
        // shop included, share the second text.
        if (item.getType() == Constants.CATALOGUE_TYPE_ID) {
            txt = "Katalog produktów";
        } else {
            txt = "Promocje";
        }

        ((TextView) v.findViewById(R.id.textView1)).setText(txt);

        // The record is marked read on every getView call, before any field is filled.
        AppsCube.getInstance().getAppsCubeManager().getInformationManager().setWasRead(item);


        TextView titleTv = (TextView) v.findViewById(R.id.promocjaTitleTv);


        TextView descTv = (TextView) v.findViewById(R.id.promocjaDescriptionTv);


        TextView rabatTitleTv = (TextView) v.findViewById(R.id.promocjaRabatTv);


        TextView rabatValueTv = (TextView) v.findViewById(R.id.promocjaPercentValueTv);


        TextView dateTv = (TextView) v.findViewById(R.id.promocjaDate);


        ImageView imageIv = (ImageView) v.findViewById(R.id.promocjaMainImageIv);


        LinearLayout l =  (LinearLayout) v.findViewById(R.id.promocjaPercentLay);


        titleTv.setTextColor(DrawableUtils.getColor(other.subtitleColor));


        descTv.setTextColor(DrawableUtils.getColor(other.textColor));


        rabatTitleTv.setTextColor(DrawableUtils.getColor(other.subtitleColor));


        rabatValueTv.setTextColor(DrawableUtils.getColor(other.subtitleColor));


        dateTv.setTextColor(DrawableUtils.getColor(other.subtitleColor));


        titleTv.setText(item.getTitle());


        descTv.setText(item.getDescription());


        // Without LinkMovementMethod, link spans in the description would render but not react to
        // taps.
        descTv.setMovementMethod(LinkMovementMethod.getInstance());


        String promoValue = item.getPromoValuePrice();


        // A null value or exactly "0" counts as no discount and hides the label, the value and the
        // badge container; any other string, e.g. "20%", is shown as is.
        if (promoValue != null && !promoValue.equals("0")) {


            rabatValueTv.setText(promoValue);


            rabatValueTv.setTextColor(DrawableUtils.getColor(other.distinctionColor));


            // setBackground exists only from Jelly Bean on, so older devices get the same shape
            // through setBackgroundDrawable.
            if (AppsCube.getInstance().getAppsCubeManager().getSDKVersion() >= Build.VERSION_CODES.JELLY_BEAN) {


                l.setBackground(DrawableUtils.getCircleShape(other.distinctionBackgroundColor, other.distinctionBackgroundColor, 10.0F, other.distinctionBackgroundColor));


            } else {


                l.setBackgroundDrawable(DrawableUtils.getCircleShape(other.distinctionBackgroundColor, other.distinctionBackgroundColor, 10.0F, other.distinctionBackgroundColor));


            }


        } else {


            rabatValueTv.setVisibility(View.GONE);


            rabatTitleTv.setVisibility(View.GONE);


            l.setVisibility(View.GONE);


        }

        // This is the same view as rabatTitleTv, so its text is set even when the discount branch
        // above has hidden it.
        TextView promocjaRabatTv = (TextView) v.findViewById(R.id.promocjaRabatTv);


        // The cost and validity labels come from the module that owns the record, or else from a
        // submodule with that id. If neither matches, both views keep their layout text. The date
        // reads "<validity>: " followed by the converted end date.
        pl.calnevia.a4funrallyteam.model.Module mod = customView.getModule(item.getModuleId());
        if (mod == null) {
            Submodule mod2 = customView.getSubmoduleById(item.getModuleId());
            if (mod2 != null) {
                promocjaRabatTv.setText(mod2.cost + ": ");


                dateTv.setText(mod2.validity + ": " + DateConverter.convertDate(item.getDateend()));
            }
        } else {
            promocjaRabatTv.setText(mod.cost + ": ");


            dateTv.setText(mod.validity + ": " + DateConverter.convertDate(item.getDateend()));
        }

        // Catalogue records always show an image, decoded from <information
        // folder>p<globalId>/<mainImage>, e.g. ".../p12/a.jpg" for id 12 and a.jpg. When decoding
        // returns null, the bundled default catalogue image is used instead.
        if (item.getType() == Constants.CATALOGUE_TYPE_ID) {
            String imagePath = AppsCube.getInstance().getAppsCubeManager().getFileManager().getInformationFolder(context) + "p" + item.getGlobal_id() + "/" + item.getMainImage();
            Bitmap bmp = BitmapFactory.decodeFile(imagePath);
            if (bmp != null) {
                imageIv.setImageBitmap(DrawableUtils.getResizetBitmap(bmp, context));
            } else {
                imageIv.setImageBitmap(PathUtils.getBitmapFromAsset("default/catalog_image.jpg", "", context));
            }
        } else {
            // Other types load an image only when a main image name is set; an empty name or a
            // failed decode leaves the image view as the layout defines it.
            if (item.getMainImage().length() > 0) {


                String imagePath = AppsCube.getInstance().getAppsCubeManager().getFileManager().getInformationFolder(context) + "p" + item.getGlobal_id() + "/" + item.getMainImage();


                Bitmap bmp = BitmapFactory.decodeFile(imagePath);


                if (bmp != null) {


                    imageIv.setImageBitmap(DrawableUtils.getResizetBitmap(bmp, context));
                }
            }
        }
        View goToShopBox = v.findViewById(R.id.goToShopBox);
        // The shop box is visible only for the shop type, and the shop address is read at tap
        // time, not when the view is built.
        if (item.getType() == Constants.SHOP_TYPE_ID) {
            goToShopBox.setVisibility(View.VISIBLE);
            Button goStoreBtn = (Button) goToShopBox.findViewById(R.id.goToShopBtn);
            goStoreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String urlCorrect = item.getShopUrl();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(urlCorrect));
                    // NEW_TASK lets startActivity work when the held context is not an activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);

                }
            });
        } else {
            goToShopBox.setVisibility(View.GONE);
        }
        View qrCodeBox = v.findViewById(R.id.qrCodeBox);
        if (item.getType() != Constants.CATALOGUE_TYPE_ID) {
            // The QR code is a square 60% of the screen width, e.g. 648 px on a 1080 px wide
            // screen.
            int qrSize = (int) (0.6f * DisplayUtils.getScreenWidth(context));

            String slug = AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().getCustomView().appSlug;
            int userId = AppsCube.getCurrentUserLongId();

            // The encoded text ends with slug, user id, "promo" and the global id, so the code
            // differs per user and per promotion.
            String token = "http://v.points.example/points/" + slug + "/" + userId + "/promo/" + item.getGlobal_id() + "";
            ImageView codeImageView = (ImageView) v.findViewById(R.id.qrBonusImageView);

            Bitmap ret = QRCodeUtils.getQRCode(token, qrSize, qrSize);
            // When getQRCode returns null, only the image view is hidden, and the box keeps its
            // layout visibility.
            if (ret != null) {
                codeImageView.setImageBitmap(ret);
                qrCodeBox.setVisibility(View.VISIBLE);
            } else {
                codeImageView.setVisibility(View.GONE);
            }
        }

        return v;
    }

}
