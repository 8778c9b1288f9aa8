/*
 * Lets the user pick an image through the system content picker and copies the chosen content into
 * a fixed file in the app's cache. It then starts EditorActivity with that copy as the source and
 * a new file in the app's external pictures folder as the save target. The two request codes tell
 * the picker's result apart from the editor's.
 */
package com.valvotor.fejups.dbnfsb.qjduvsf.mpnp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.jalrara.oaz.xtk.cache.StreamUtils;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.EditorActivity;

import java.io.File;
import java.io.InputStream;

/**
 * Home screen: picks a photo and opens the editor on a copy of it.
 */
public class MainActivity extends BaseActivity {
    private static final int REQUEST_PICK = 1;
    private static final int REQUEST_EDIT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.pick_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that carries a content URI goes on; a cancelled pick or another
        // request's result stops here.
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // Every pick is copied to the same cache file, so each one overwrites the previous source.
        File source = new File(getCacheDir(), "source.jpg");
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            StreamUtils.writeStreamToFile(in, source);
        } catch (Exception e) {
            return;
        }
        // The current time in milliseconds keeps save names apart between picks.
        File save = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "photo_" + System.currentTimeMillis() + ".jpg");
        EditorActivity.start(this, source.getAbsolutePath(), save.getAbsolutePath(), REQUEST_EDIT);
    }
}
