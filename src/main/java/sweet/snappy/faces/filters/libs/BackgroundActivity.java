/*
 * Empty activity that only passes creation on to AppCompatActivity; it sets no layout and keeps no
 * state.
 */
package sweet.snappy.faces.filters.libs;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BackgroundActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
