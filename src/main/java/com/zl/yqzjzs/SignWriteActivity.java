/*
 * Hosts a handwriting pad for a signature. Clear wipes the WriteView. Save asks it to store the
 * drawing and returns its path with RESULT_OK only if that succeeds. The back area closes without
 * a result.
 */
package com.zl.yqzjzs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

public class SignWriteActivity extends AppCompatActivity {

    private WriteView mWriteView;
    private RelativeLayout layoutClear;
    private RelativeLayout layoutSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_write);

        mWriteView = findViewById(R.id.writeview);

        layoutClear = findViewById(R.id.btn_clear);
        layoutSave = findViewById(R.id.btn_save);

        layoutClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWriteView.clear();
            }
        });

        layoutSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When save returns false the activity stays open and nothing is returned, so the
                // caller gets a result only for a stored signature.
                if (mWriteView.save(SignWriteActivity.this)) {
                    Intent intent=new Intent();
                    intent.putExtra("path",mWriteView.getPath());
                    setResult(RESULT_OK,intent);
                    SignWriteActivity.this.finish();
                }
            }
        });

        findViewById(R.id.rela_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the result as RESULT_CANCELED with no data.
                SignWriteActivity.this.finish();
            }
        });
    }
}
