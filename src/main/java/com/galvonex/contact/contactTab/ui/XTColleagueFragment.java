/*
 * Shows person names from PersonCacheDao in a plain text list built in code. Subclasses change
 * which persons are listed by overriding loadPersons.
 */
package com.galvonex.contact.contactTab.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.kdweibo.android.dao.PersonCacheDao;
import com.kingdee.eas.eclite.model.PersonDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 同事列表: the colleagues of the local person store, by name.
 */
public class XTColleagueFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        List<String> names = new ArrayList<>();
        // The query runs synchronously on the main thread while the view is created.
        for (PersonDetail person : loadPersons()) {
            names.add(person.name);
        }
        ListView listView = new ListView(inflater.getContext());
        // Each row shows one name, in the order the query returned them.
        listView.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, names));
        return listView;
    }

    protected List<PersonDetail> loadPersons() {
        // Hook for subclasses; this class queries with false and the personal-space subclass
        // queries with true.
        return PersonCacheDao.getInstance().queryPersons(false);
    }
}
