package com.lanvevan.gps.ui.customer;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvevan.gps.R;
import com.lanvevan.gps.adapter.TypesListAdapter;
import com.lanvevan.gps.model.ArmSettingEntry;
import com.lanvevan.gps.model.CustomArmTypeEntry;
import com.lanvevan.gps.ui.base.BaseActivity;

import java.util.ArrayList;

/**
 * Lets the user toggle the eight alarm types in the passed bean, then returns the same bean under
 * "bean" with RESULT_OK.
 */
public class ArmTypesActivity extends BaseActivity{
    private final String TAG = "--ArmTypesActivity--";
    private ListView listView;
    private TypesListAdapter adapter;

    private ArmSettingEntry.RecordBean.AlarmsBean bean;
    @Override
    protected void iniData() {
        super.iniData();
        setContentView(R.layout.activity_arm_types);
        bean = (ArmSettingEntry.RecordBean.AlarmsBean)getIntent().getSerializableExtra("bean");
        mData = new ArrayList<>();
        // The screen closes when no bean was passed.
        if(bean == null){
            finish();
        }

    }

    @Override
    protected void iniView() {
        super.iniView();
        ((TextView)findViewById(R.id.tabs_title)).setText(getString(R.string.arm_types_title));
        ((TextView)findViewById(R.id.tabs_right_tv)).setText(getString(R.string.save));
        ((TextView)findViewById(R.id.tabs_right_tv)).setVisibility(View.VISIBLE);
        listView = (ListView) findViewById(R.id.listview);
        adapter = new TypesListAdapter(mData,this);
        listView.setAdapter(adapter);

        // List positions 0 to 7 hold type ids 1 to 8 in this order. reSetBean reads back by
        // position, so both orders must stay aligned.
        CustomArmTypeEntry entry = new CustomArmTypeEntry(1,bean.getSos(),this);
        mData.add(entry);
        CustomArmTypeEntry entry1 = new CustomArmTypeEntry(2,bean.getLowbattery(),this);
        mData.add(entry1);
        CustomArmTypeEntry entry2 = new CustomArmTypeEntry(3,bean.getPowerdisconnect(),this);
        mData.add(entry2);
        CustomArmTypeEntry entry3 = new CustomArmTypeEntry(4,bean.getVibration(),this);
        mData.add(entry3);
        CustomArmTypeEntry entry4 = new CustomArmTypeEntry(5,bean.getGeofencein(),this);
        mData.add(entry4);
        CustomArmTypeEntry entry5 = new CustomArmTypeEntry(6,bean.getGeofenceout(),this);
        mData.add(entry5);
        CustomArmTypeEntry entry6 = new CustomArmTypeEntry(7,bean.getOverspeed(),this);
        mData.add(entry6);
        CustomArmTypeEntry entry7 = new CustomArmTypeEntry(8,bean.getMoving(),this);
        mData.add(entry7);
        adapter.notifyDataSetChanged();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CustomArmTypeEntry entry = mData.get(position);
                // Tapping a row flips its status: 1 becomes 0, and any other value becomes 1.
                entry.setStatus(entry.getStatus()==1?0:1);
                adapter.notifyDataSetChanged();
            }
        });

        findViewById(R.id.tabs_right_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reSetBean();
                // The launching intent is reused to carry the result. ArmSettingActivity reads the
                // "bean" extra back.
                Intent intent = getIntent();
                intent.putExtra("bean",bean);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    /**
     * Copies the row statuses back into the bean by list position, relying on the order built in
     * iniView.
     */
    void reSetBean(){
        CustomArmTypeEntry entry = mData.get(0);
        bean.setSos(entry.getStatus());
        CustomArmTypeEntry entry1 = mData.get(1);
        bean.setLowbattery(entry1.getStatus());
        CustomArmTypeEntry entry2 = mData.get(2);
        bean.setPowerdisconnect(entry2.getStatus());
        CustomArmTypeEntry entry3 = mData.get(3);
        bean.setVibration(entry3.getStatus());
        CustomArmTypeEntry entry4 = mData.get(4);
        bean.setGeofencein(entry4.getStatus());
        CustomArmTypeEntry entry5 = mData.get(5);
        bean.setGeofenceout(entry5.getStatus());
        CustomArmTypeEntry entry6 = mData.get(6);
        bean.setOverspeed(entry6.getStatus());
        CustomArmTypeEntry entry7 = mData.get(7);
        bean.setMoving(entry7.getStatus());
    }


    private ArrayList<CustomArmTypeEntry> mData;
}
