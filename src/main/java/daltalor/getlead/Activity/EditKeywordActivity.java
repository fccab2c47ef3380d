package daltalor.getlead.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import daltalor.getlead.R;
import daltalor.getlead.Utils.AppDb;
import daltalor.getlead.Utils.JSONParser;
import daltalor.getlead.Utils.Util;

public class EditKeywordActivity extends Activity {
    EditText e_keyword,e_message;
    Button b_save;
    JSONParser jParsor;
    AppDb db;
    String itemid,itemname,itemdes;
    AlertDialog alertDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setkeyword);
        setUIElements();
        Intent intent=getIntent();
        itemid=intent.getStringExtra("itemid");
        itemname=intent.getStringExtra("itemname");
        itemdes=intent.getStringExtra("itemdes");
        e_keyword.setText(itemname);
        e_message.setText(itemdes);
        jParsor=new JSONParser();
        b_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(e_keyword.getText().toString().isEmpty()){
                    e_keyword.setError("Keyword cannot be empty");
                }else if(e_message.getText().toString().isEmpty()) {
                    e_message.setError("Message cannot be empty");
                }else{
                    
                    int msgLength=Util.findMsgLength(e_message.getText().toString());
                    if (msgLength>1){
                        AlertDialog.Builder alertDailog=new AlertDialog.Builder(EditKeywordActivity.this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                        alertDailog.setMessage("The Message send as "+msgLength+" messages.Are you want to save this message.");
                        alertDailog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent(EditKeywordActivity.this, DashBoard.class);
                                intent.putExtra("pos", 6);
                                startActivity(intent);
                                finish();
                            }
                        });
                        alertDailog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                alertDialog.cancel();

                            }
                        });
                        alertDialog=alertDailog.create();
                        alertDialog.show();
                    }else {
                        Intent intent = new Intent(EditKeywordActivity.this, DashBoard.class);
                        intent.putExtra("pos", 6);
                        startActivity(intent);
                        finish();
                    }
                    
                }
            }
        });

    }
    void setUIElements(){
        db=new AppDb(this);
        b_save=(Button)findViewById(R.id.btn_keyword_proceed);
        e_keyword=(EditText)findViewById(R.id.ETenter_sms_keyword);
        e_message=(EditText)findViewById(R.id.edit_Keyword_message);
    }
    public String getLoginId(){
        SharedPreferences loginShared=getSharedPreferences("loginShared",MODE_PRIVATE);
        String id=loginShared.getString("userid","");
        return id;
    }
}
