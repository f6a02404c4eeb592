package com.belnotix;

import android.os.Bundle;

import com.belnotix.model.ImageItem;

import java.util.ArrayList;

/**
 * Shows one saved image, with the share and delete actions of ImageShowActivity. SavedImageAdapter
 * opens it with the whole list as "outputfile" and the chosen index as "pos"; the chosen File
 * replaces the list under "outputfile" before ImageShowActivity reads it.
 */
public class SavedImagesActivity extends ImageShowActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On a re-creation the intent already holds the File, so it is left as it is.
        Object extra = getIntent().getSerializableExtra("outputfile");
        if (extra instanceof ArrayList) {
            ArrayList<?> images = (ArrayList<?>) extra;
            int pos = getIntent().getIntExtra("pos", 0);
            getIntent().putExtra("outputfile", ((ImageItem) images.get(pos)).getFile());
        }
        super.onCreate(savedInstanceState);
    }
}
