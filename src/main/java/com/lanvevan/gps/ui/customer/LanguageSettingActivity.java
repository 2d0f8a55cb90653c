package com.lanvevan.gps.ui.customer;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvevan.gps.R;
import com.lanvevan.gps.common.Constants;
import com.lanvevan.gps.common.ShareDataKeys;
import com.lanvevan.gps.model.LanguageEntry;
import com.lanvevan.gps.ui.Device.DeviceActivity;
import com.lanvevan.gps.ui.base.BaseActivity;
import com.lanvevan.gps.ui.common.MainActivity;
import com.lanvevan.gps.utils.ViewHolderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 语言设置
 * Lists the system default and the app's languages with the stored one checked. A choice is
 * stored under AppLocale and the home screen of the account is started again in a new task, so
 * it is created in that language.
 */
public class LanguageSettingActivity extends BaseActivity {

    private ListView mListView;
    private List<LanguageEntry> mData;

    @Override
    protected void iniData() {
        super.iniData();
        setContentView(R.layout.activity_language_setting);
        int current = mShareData.getInt(ShareDataKeys.APP_LOCALE, Constants.AppLocale.SystemDefault);
        mData = new ArrayList<>();
        LanguageEntry.DEFAULT.setChecked(current == Constants.AppLocale.SystemDefault);
        mData.add(LanguageEntry.DEFAULT);
        addLanguage(Constants.AppLocale.en, "English", current);
        addLanguage(Constants.AppLocale.pt, "Português", current);
        addLanguage(Constants.AppLocale.pt_BR, "Português (Brasil)", current);
        addLanguage(Constants.AppLocale.vi, "Tiếng Việt", current);
        addLanguage(Constants.AppLocale.es, "Español", current);
        addLanguage(Constants.AppLocale.zh, "简体中文", current);
    }

    private void addLanguage(int id, String name, int current) {
        mData.add(new LanguageEntry(id, name, id == current));
    }

    @Override
    protected void iniView() {
        super.iniView();
        ((TextView) findViewById(R.id.tabs_title)).setText(getString(R.string.language_setting_title));
        mListView = (ListView) findViewById(R.id.listview);
        mListView.setAdapter(new LanguageAdapter());
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                changeLanguage(mData.get(position).getId());
            }
        });
    }

    /**
     * Stores the choice and restarts the account's home screen, which applies it when created:
     * DeviceActivity for a device account, MainActivity for a customer (as WelcomeActivity routes).
     */
    private void changeLanguage(int type) {
        mShareData.setInt(ShareDataKeys.APP_LOCALE, type);
        Intent intent;
        if (mShareDataUser.getInt("customertype", 0) == Constants.ConfigUser.AccountTypeDevice) {
            intent = new Intent(this, DeviceActivity.class);
            intent.putExtra("mShowBack", false);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * 语言列表
     */
    private class LanguageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(LanguageSettingActivity.this).inflate(R.layout.layout_item_language, null);
            }
            TextView name = ViewHolderUtil.get(convertView, R.id.tv_title);
            View check = ViewHolderUtil.get(convertView, R.id.tv_check);
            LanguageEntry data = mData.get(position);
            name.setText(data.getShowname());
            check.setVisibility(data.getChecked() ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
    }
}
