/*
 * Shows a signed personal declaration with the name, ID number, bank details and date, plus four
 * images, then captures the whole page as a JPEG and hands its path back to the caller. onCreate
 * reads every field from the parm extra, fills the labeled text views and loads the signature,
 * both card sides and the bank picture with Glide. The button calls savePic, which renders
 * rootview through getBitMap, writes the file, recycles the bitmap and finishes with RESULT_OK and
 * a path extra. The back area finishes with no result.
 */
package com.zl.yqzjzs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveZjsmActivity extends AppCompatActivity {

    private String userName;
    private String userCardNum;
    private String signDate;
    private String bankInfo;
    private String bankNum;
    private String bankName;
    private String userSm;
    private String signPicUrl;
    private String cardForgUrl;
    private String  cardBackUrl;
    private String  bankPicUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture);
        String parm=getIntent().getStringExtra("parm");

        // Each field is fetched by key from the map GsonUtils.GsonToMaps returns for parm and cast
        // to String. A missing key gives null, and the labels below then print the text "null".
        userName = (String) GsonUtils.GsonToMaps(parm).get("userName");
        userSm = (String) GsonUtils.GsonToMaps(parm).get("userSm");
        userCardNum = (String) GsonUtils.GsonToMaps(parm).get("userCardNum");

        signDate = (String) GsonUtils.GsonToMaps(parm).get("signDate");
        bankName = (String) GsonUtils.GsonToMaps(parm).get("bankName");
        bankNum = (String) GsonUtils.GsonToMaps(parm).get("bankNum");
        bankInfo = (String) GsonUtils.GsonToMaps(parm).get("bankInfo");
        signPicUrl = (String) GsonUtils.GsonToMaps(parm).get("signPicUrl");
        cardBackUrl = (String) GsonUtils.GsonToMaps(parm).get("cardBackUrl");
        cardForgUrl = (String) GsonUtils.GsonToMaps(parm).get("cardForgUrl");
        bankPicUrl = (String) GsonUtils.GsonToMaps(parm).get("bankPicUrl");

        ((TextView)findViewById(R.id.tv_name)).setText("姓名: " + userName);
        ((TextView)findViewById(R.id.tv_sm)).setText("本人声明: " + userSm);
        ((TextView)findViewById(R.id.tv_cardNum)).setText("身份证号码: " + userCardNum);
        ((TextView)findViewById(R.id.tv_bank_name)).setText("银行名称: " + bankName);
        ((TextView)findViewById(R.id.tv_bank_info)).setText("支行信息: " + bankInfo);
        ((TextView)findViewById(R.id.tv_bank_num)).setText("银行卡号: " + bankNum);
        ((TextView)findViewById(R.id.tv_date)).setText("日期: " + signDate);

        // Glide loads asynchronously, so pressing save before the images arrive captures the page
        // without them.
        Glide.with(this).load(signPicUrl).into(((ImageView)findViewById(R.id.iv_signer)));
        Glide.with(this).load(cardForgUrl).into(((ImageView)findViewById(R.id.iv_card_for)));
        Glide.with(this).load(cardBackUrl).into(((ImageView)findViewById(R.id.iv_card_back)));
        Glide.with(this).load(bankPicUrl).into(((ImageView)findViewById(R.id.iv_bank_pic)));

        findViewById(R.id.tv_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePic();
            }
        });

        findViewById(R.id.rela_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaveZjsmActivity.this.finish();
            }
        });
    }


    private void savePic() {


        View view=findViewById(R.id.rootview);

        // getBitMap turns the drawing cache on, and the next line turns it off again once the
        // capture is done.
        Bitmap bitmap=getBitMap(view);

        view.setDrawingCacheEnabled(false);

        // The name is fixed, so each save overwrites the last one. It is a different file from the
        // one the commitment page writes.
        String path=this.getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath()+"/save"+".jpeg";

        try {
            File file = new File(path);
            if(file.exists()){
                file.delete();
            }
            if(!file.exists()){
                file.createNewFile();
            }


            try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(path))) {
                // Quality 100 keeps the most detail and gives the largest file.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
            }
            // The bitmap is recycled only after the stream is closed, because compress must finish
            // reading the pixels first. On the failure paths it is left for garbage collection.
            bitmap.recycle();
            Intent intent=new Intent();
            intent.putExtra("path",path);
            setResult(RESULT_OK,intent);
            finish();

        } catch (FileNotFoundException e) {
            // The activity stays open with the error message shown, so the save can be tried
            // again.
            e.printStackTrace();
            Toast.makeText(SaveZjsmActivity.this,e.getMessage(),Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(SaveZjsmActivity.this,e.getMessage(),Toast.LENGTH_LONG).show();
        }

    }

    private Bitmap getBitMap(View view){
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();

        // The bitmap takes the laid-out size of the view. A zero width or height makes
        // createBitmap throw, so this must run after layout.
        Bitmap bitmap=Bitmap.createBitmap(view.getWidth(),view.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }


}
