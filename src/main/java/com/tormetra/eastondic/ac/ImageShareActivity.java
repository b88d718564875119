package com.tormetra.eastondic.ac;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.tormetra.eastondic.App;
import com.tormetra.eastondic.R;
import com.tormetra.eastondic.S;
import com.tormetra.eastondic.ac.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import yuku.afw.V;
import yuku.alkitab.model.Book;
import yuku.alkitab.util.Ari;

/**
 * Shows one verse as a picture and shares that picture as a PNG image.
 */
public class ImageShareActivity extends BaseActivity {
    private static final String EXTRA_ari = "ari";
    private static final String EXTRA_shareNow = "shareNow";

    View verseCard;

    /**
     * shareNow opens the share chooser as soon as the picture is laid out.
     */
    public static Intent createIntent(int bookId, int chapter_1, int verse_1, boolean shareNow) {
        return new Intent(App.context, ImageShareActivity.class)
                .putExtra(EXTRA_ari, Ari.encode(bookId, chapter_1, verse_1))
                .putExtra(EXTRA_shareNow, shareNow);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_share);
        verseCard = V.get(this, R.id.verseCard);
        int ari = getIntent().getIntExtra(EXTRA_ari, 0);
        String text = S.activeVersion.loadVerseText(ari);
        Book book = S.activeVersion.getBook(Ari.toBook(ari));
        TextView txtVerse = V.get(this, R.id.txtShareVerse);
        TextView txtReference = V.get(this, R.id.txtShareReference);
        txtVerse.setText(text == null ? "" : text);
        txtReference.setText(book == null ? "" : book.reference(Ari.toChapter(ari)) + ":" + Ari.toVerse(ari));
        V.get(this, R.id.bShareImage).setOnClickListener(v -> shareImage());
        if (getIntent().getBooleanExtra(EXTRA_shareNow, false)) {
            verseCard.post(this::shareImage);
        }
    }

    void shareImage() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(verseCard.getWidth(), 1), Math.max(verseCard.getHeight(), 1), Bitmap.Config.ARGB_8888);
        verseCard.draw(new Canvas(bitmap));
        File dir = new File(getCacheDir(), "images");
        File file = new File(dir, "verse.png");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "cannot write the verse image", e);
            Toast.makeText(this, "Unable to share the image", Toast.LENGTH_SHORT).show();
            return;
        }
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(send, "Share via"));
    }
}
