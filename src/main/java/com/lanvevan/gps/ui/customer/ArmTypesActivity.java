/*
 * Lets the user turn each of eight alarm types on or off and hands the edited flags back to the
 * caller. The alarms bean from the intent is unpacked into one list row per type, and tapping a
 * row flips its status. The save button copies the statuses back into the bean, puts it on the
 * launching intent and finishes with RESULT_OK.
 */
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

public class ArmTypesActivity extends BaseActivity{
    private final String TAG = "--ArmTypesActivity--";
    private ListView listView;
    private TypesListAdapter adapter;

    private ArmSettingEntry.RecordBean.AlarmsBean bean;
    @Override
    protected void iniData() {
        super.iniData();
        setContentView(R.layout.activity_arm_types);
        // A missing bean closes the screen; mData is created here because iniView uses it.
        bean = (ArmSettingEntry.RecordBean.AlarmsBean)getIntent().getSerializableExtra("bean");
        mData = new ArrayList<>();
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

        // Rows hold type ids 1 to 8 in this order. reSetBean reads statuses back by list position,
        // so both methods must keep the same order.
        mData.add(new CustomArmTypeEntry(1,bean.getSos(),this));
        mData.add(new CustomArmTypeEntry(2,bean.getLowbattery(),this));
        mData.add(new CustomArmTypeEntry(3,bean.getPowerdisconnect(),this));
        mData.add(new CustomArmTypeEntry(4,bean.getVibration(),this));
        mData.add(new CustomArmTypeEntry(5,bean.getGeofencein(),this));
        mData.add(new CustomArmTypeEntry(6,bean.getGeofenceout(),this));
        mData.add(new CustomArmTypeEntry(7,bean.getOverspeed(),this));
        mData.add(new CustomArmTypeEntry(8,bean.getMoving(),this));
        adapter.notifyDataSetChanged();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CustomArmTypeEntry entry = mData.get(position);
                // A status of 1 becomes 0, and any other value becomes 1.
                entry.setStatus(entry.getStatus()==1?0:1);
                adapter.notifyDataSetChanged();
            }
        });

        findViewById(R.id.tabs_right_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reSetBean();
                // Returns the edited bean in the intent that started this activity, under the same
                // "bean" key the caller reads.
                Intent intent = getIntent();
                intent.putExtra("bean",bean);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    void reSetBean(){
        bean.setSos(mData.get(0).getStatus());
        bean.setLowbattery(mData.get(1).getStatus());
        bean.setPowerdisconnect(mData.get(2).getStatus());
        bean.setVibration(mData.get(3).getStatus());
        bean.setGeofencein(mData.get(4).getStatus());
        bean.setGeofenceout(mData.get(5).getStatus());
        bean.setOverspeed(mData.get(6).getStatus());
        bean.setMoving(mData.get(7).getStatus());
    }


    /**
     * Filled in iniView; positions 0 to 7 map to the bean fields in the order listed there.
     */
    private ArrayList<CustomArmTypeEntry> mData;
}
