/*
 * Displays a saved picture and its file path, both read from the path extra that start puts in the
 * launching intent. Callers should open it through start, so the extra is stored under the key
 * that onCreate reads.
 */
package com.valvotor.fejups.dbnfsb.qjduvsf.mpnp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows the saved picture and where it was written.
 */
public class SaveActivity extends BaseActivity {
    private static final String EXTRA_PATH = "path";

    public static void start(Activity activity, String path, int requestCode) {
        Intent intent = new Intent(activity, SaveActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        // The file is decoded at full size; if it cannot be decoded, decodeFile gives null and the
        // image view shows nothing.
        String path = getIntent().getStringExtra(EXTRA_PATH);
        ((ImageView) findViewById(R.id.save_image)).setImageBitmap(BitmapFactory.decodeFile(path));
        ((TextView) findViewById(R.id.save_path)).setText(path);
    }
}
