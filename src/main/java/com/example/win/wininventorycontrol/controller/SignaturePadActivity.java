/*
 * Hosts a SignatureView that records finger strokes. On Save it renders the view into a bitmap and
 * writes it as a JPEG under the signature folder, then hands the file name and absolute path back
 * through the result Intent. Clear empties the stroke path. The menu back item returns
 * RESULT_CANCELED, so the caller keeps its previous signature.
 */
package com.example.win.wininventorycontrol.controller;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.win.wininventorycontrol.DBInfo;
import com.example.win.wininventorycontrol.R;
import com.example.win.wininventorycontrol.model.WinFunction;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A signature drawn with the finger; Save writes it as a JPEG into the signature folder and
 * returns its file name (prmFileName) and full path (prmPath).
 */
public class SignaturePadActivity extends AppCompatActivity {
    DBInfo dbInfo = DBInfo.INSTANCE;
    WinFunction objWinFunction = new WinFunction();
    SignatureView signatureView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature_pad);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        signatureView = new SignatureView(this);
        ((LinearLayout) findViewById(R.id.layoutSignature)).addView(signatureView,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        findViewById(R.id.btnClear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signatureView.clear();
            }
        });
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClick();
            }
        });
    }

    protected void onSaveClick() {
        // The base name comes from WinFunction.getPOSID("SIGN"), and the same name is returned to
        // the caller, so the stored header points at this file.
        String strFileName = objWinFunction.getPOSID("SIGN") + ".jpg";
        // The folder is external storage plus DBInfo's database folder and picture folder, under
        // the same root the database uses.
        File file = new File(Environment.getExternalStorageDirectory() + "/" + dbInfo.getDBPath() + dbInfo.getPICFOLDER(), strFileName);
        try {
            // Creates the folder on first use, since FileOutputStream fails if the parent
            // directory is missing.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            // JPEG has no alpha channel, which is why onDraw paints a white background under the
            // strokes; 90 is the quality on a 0 to 100 scale.
            signatureView.getBitmap().compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (Exception ex) {
            Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
            // On failure the pad stays open with no result, so the user can try again.
            return;
        }
        Intent returnIntent = new Intent();
        returnIntent.putExtra("prmFileName", strFileName);
        // The caller loads this absolute path with BitmapFactory and stores it in the header.
        returnIntent.putExtra("prmPath", file.getAbsolutePath());
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_back, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_back) {
            // The caller's onActivityResult ignores any result other than RESULT_OK.
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Follows the finger and keeps the strokes as one path, drawn black on white. */
    static class SignatureView extends View {
        /**
         * One Path holds every stroke: each ACTION_DOWN starts a new sub-path with moveTo, and
         * each ACTION_MOVE extends it with lineTo.
         */
        final Path path = new Path();
        final Paint paint = new Paint();

        SignatureView(Context context) {
            super(context);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5f);
            paint.setAntiAlias(true);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Fills white on every draw, so the saved bitmap gets a white background instead of
            // transparent pixels.
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // ACTION_UP is not handled, and a tap without movement adds only a moveTo, which draws
            // nothing.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                path.lineTo(event.getX(), event.getY());
            }
            invalidate();
            // Returning true claims the gesture, so the following MOVE events are delivered to
            // this view.
            return true;
        }

        void clear() {
            path.reset();
            invalidate();
        }

        Bitmap getBitmap() {
            // createBitmap rejects a zero width or height, so a view that is not yet laid out
            // still yields a 1x1 bitmap.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
            // draw calls onDraw on the bitmap's canvas, producing the same white background and
            // strokes shown on screen.
            draw(new Canvas(bitmap));
            return bitmap;
        }
    }
}
