// Stand-in replacement for es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter: only the members this app calls.
package es.voghdev.pdfviewpager.library.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;

/** 每页一个 ImageView，用 pdfbox-android 的 PDFRenderer 画出；相对路径按缓存目录找 */
public class PDFPagerAdapter extends PagerAdapter {
    private final Context context;
    private PDDocument document;

    public PDFPagerAdapter(Context context, String pdfPath) {
        this.context = context;
        File file = new File(pdfPath);
        if (!file.isAbsolute()) file = new File(context.getCacheDir(), pdfPath);
        try {
            PDFBoxResourceLoader.init(context);
            document = PDDocument.load(file);
        } catch (Exception e) {
            Log.e("PDFPagerAdapter", "open " + file + ": " + e);
        }
    }

    @Override
    public int getCount() {
        return document == null ? 0 : document.getNumberOfPages();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        try {
            // Pages are drawn by pdfbox's PDFRenderer at scale 2, whereas PDFViewPager uses
            // Android's android.graphics.pdf.PdfRenderer; a page that fails to render stays an
            // empty ImageView.
            image.setImageBitmap(new PDFRenderer(document).renderImage(position, 2));
        } catch (Exception e) {
            Log.e("PDFPagerAdapter", "page " + position + ": " + e);
        }
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
