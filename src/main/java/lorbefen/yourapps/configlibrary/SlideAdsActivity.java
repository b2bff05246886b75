/*
 * Activity that adds no behaviour beyond the default creation and sets no layout.
 */
package lorbefen.yourapps.configlibrary;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class SlideAdsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
