/*
 * Shows a fixed list of five MessageItemAInfo entries through MessageCenterBAdapter; the entries
 * are built in initView, and no presenter or network call is involved.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.fragments;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.adapters.MessageCenterBAdapter;
import com.dravavik.weidian.ilop.demo.iosapp.base.BaseFragment;
import com.dravavik.weidian.ilop.demo.iosapp.bean.MessageItemAInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterBFragment extends BaseFragment {


    RecyclerView rlvMessage ;
    MessageCenterBAdapter aAdapter ;

    @Override
    public void findById() {
        rlvMessage = view.findViewById(R.id.rlv_message);
    }


    // 生命周期------------------------------------------------------

    @Override
    protected int setLayoutId() {
        return R.layout.aa_fragment_message_center_b;
    }


    @Override
    protected void initBaseData() {

    }



    @Override
    protected void initView() {
        // The entries are created in place from fixed strings, a zero long and a final int of 0, 1
        // or 2, so the list does not change after the view is set up.
        List<MessageItemAInfo> messages = new ArrayList<>();
        messages.add(new MessageItemAInfo("1悠悠电心智能空开devicename","19900000000",0l,0));
        messages.add(new MessageItemAInfo("2悠悠电心智能空开devicename","a19900000000",0l,2));
        messages.add(new MessageItemAInfo("3悠悠电心智能空开devicename","b19900000000",0l,0));
        messages.add(new MessageItemAInfo("4悠悠电心智能空开devicename","cv19900000000",0l,1));
        messages.add(new MessageItemAInfo("5悠悠电心智能空开devicename","d19900000000",0l,2));

        initRecycle(messages);
    }

    @Override
    public void lazyLoad() {
        super.lazyLoad();
    }

    @Override
    public void unLazyLoad() {
        super.unLazyLoad();
    }


    // 数据更新和显示------------------------------------------------------




    private void initRecycle(List<MessageItemAInfo> messages){
        // The layout manager and adapter are created on the first call only; a later call hands
        // the new list to update instead of rebuilding the adapter.
        if (aAdapter == null) {
            rlvMessage.setLayoutManager(new LinearLayoutManager(getContext()));
            aAdapter = new MessageCenterBAdapter(getActivity(), messages);
            rlvMessage.setAdapter(aAdapter);
        } else {
            aAdapter.update(messages);
        }
    }




}
