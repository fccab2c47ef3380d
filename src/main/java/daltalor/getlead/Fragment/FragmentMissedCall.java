/*
 * Shows the missed calls stored in the local database and lets the user save a caller as a phone
 * contact. onActivityCreated finds the RecyclerView, fills it from AppDb.getMissedcalls through a
 * MisscallAdapter, asks for the contacts permission and then attaches a row click listener. A
 * click opens a small dialog. Its add-contact option reads the number from the tapped row and
 * hands it to the system contacts app.
 */
package daltalor.getlead.Fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import daltalor.getlead.Adapter.MisscallAdapter;
import daltalor.getlead.Models.MissedcallModel;
import daltalor.getlead.R;
import daltalor.getlead.Utils.AppDb;
import daltalor.getlead.Utils.ItemClickSupport;

public class FragmentMissedCall extends android.support.v4.app.Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.activity_missed_calls, container, false);
        return v;
    }

    MisscallAdapter adapter;
    RecyclerView misscallView;
    RecyclerView.LayoutManager layoutManager;
    List<MissedcallModel> missList;
    AppDb db;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setUIElements();
        // Must follow setUIElements, because it sets the layout manager and adapter on the view
        // found there.
        initialiseList();
        // The permission prompt comes after the list is filled, and row clicks are wired whatever
        // the answer is.
        reqPermission();

        ItemClickSupport.addTo(misscallView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {

                final Dialog dialog=new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.misscall_alert);

                // Looked up in the tapped row view v rather than in the dialog, so the number is
                // the one shown on that row; its text is read only when add-contact is tapped.
                final TextView mobNo = (TextView) v.findViewById(R.id.txt_mob_no);
                TextView addContact = (TextView) dialog.findViewById(R.id.addContact);
                TextView addList = (TextView) dialog.findViewById(R.id.addList);
                dialog.show();
                addContact.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getContact(mobNo.getText().toString());
                        dialog.dismiss();
                    }
                });


            }
        });
    }

    void setUIElements(){
        misscallView=(RecyclerView) getView().findViewById(R.id.missed_call_list);
    }
    void initialiseList(){
        db=new AppDb(getActivity());
        layoutManager=new LinearLayoutManager(getActivity());
        missList=new ArrayList<>();
        missList= db.getMissedcalls();
        adapter=new MisscallAdapter(getActivity(),missList);
        misscallView.setLayoutManager(layoutManager);
        misscallView.setItemAnimator(new DefaultItemAnimator());
        misscallView.setAdapter(adapter);

    }
    // Opens the system "new contact" screen prefilled with the given number
    public void getContact(String mob){

        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        // Only the phone extra carries data from the row, so the user enters the name in the
        // contacts app.
        intent.putExtra(ContactsContract.Intents.Insert.NAME, "")
                .putExtra(ContactsContract.Intents.Insert.PHONE, mob);
        // Started for a result with request code 1, the same code the permission request below
        // uses.
        startActivityForResult(intent, 1);

    }
    /**
     * Returns true when READ_CONTACTS is already held or the device runs below Android 6.0 (M),
     * where permissions are granted at install. Otherwise it shows the system prompt and returns
     * false at once; the user's answer comes later through the activity's permission callback, not
     * through this return value.
     */
    public boolean reqPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.READ_CONTACTS);
            if (result != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.READ_CONTACTS},
                        1);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }

    }
}
