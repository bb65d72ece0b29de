/*
 * Shows the play history list from PlayHistoryAdapter and switches it between a normal mode and an
 * edit mode that has select-all and delete controls, with an image when the list is empty. The
 * event bus registration spans onCreate to onDestroy. Views are found in onCreateView and the
 * adapter is built in onActivityCreated, so onResume and the click handlers depend on that order.
 * The fragment acts as the adapter's delete listener, so selection changes update the delete
 * button, and UpdataDetailEvent reloads the list.
 */
package com.brirenix.babytv.ui.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirenix.babytv.R;
import com.brirenix.babytv.event.UpdataDetailEvent;
import com.brirenix.babytv.ui.adapters.PlayHistoryAdapter;
import com.bumptech.glide.Glide;

import de.greenrobot.event.EventBus;

public class PlayRecordFragment extends Fragment implements PlayHistoryAdapter.deleteListener {
	private Activity activity;
	private RecyclerView mRecyclerView;
	private PlayHistoryAdapter myRecordAdapter;
	private TextView editTV,allSelectBTN,deleteBTN;
	private RelativeLayout backRL,editRL;
	private ImageView noSeriesIV;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.play_record_fragment, container, false);
		getViews(v);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setViews();
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before the adapter exists, which is why the event handler checks for
        // a null adapter.
        EventBus.getDefault().register(this);
    }

	@Override
    public void onResume() {
        super.onResume();
        handleNoSeries();
        // onResume runs after onActivityCreated, so the adapter is already set here; returning to
        // the screen re-checks the empty state and drops any selection.
        myRecordAdapter.clearSelection();
    }

    private void getViews(View view){
		mRecyclerView = (RecyclerView) view.findViewById(R.id.record_rv);
		editTV = (TextView) view.findViewById(R.id.top_edit_tv);
		backRL = (RelativeLayout) view.findViewById(R.id.back_rl);
		editRL = (RelativeLayout) view.findViewById(R.id.edit_rl);
		allSelectBTN = (TextView) view.findViewById(R.id.all_select_btn);
		deleteBTN = (TextView) view.findViewById(R.id.delete_btn);
		noSeriesIV = (ImageView) view.findViewById(R.id.no_series_iv);
		
		backRL.setVisibility(View.GONE);
	}
	
	private void setViews(){
		mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
		mRecyclerView.setAdapter(myRecordAdapter=new PlayHistoryAdapter());
		myRecordAdapter.setListner(this);

		backRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		editTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleClick();
			}
		});
		allSelectBTN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myRecordAdapter.selectAll();
			}
		});
		deleteBTN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// handleClick flips the mode, so after a delete from edit mode the list returns to
				// normal mode and the empty check runs again.
				myRecordAdapter.delete();
                handleClick();
			}
		});
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(UpdataDetailEvent updata){
        if(myRecordAdapter != null) {
            myRecordAdapter.refresh();
        }
    }

	/**
	 * The mode is toggled first and the UI then follows the new mode. Entering edit mode clears
	 * the selection and resets the delete button to its disabled, countless state, matching
	 * setDelete(0).
	 */
	private void handleClick(){
		myRecordAdapter.changeMode();
		if(myRecordAdapter.getCurrentMode() == PlayHistoryAdapter.MODE_NORMAL) {
			editRL.setVisibility(View.GONE);
			editTV.setText("编辑");
            handleNoSeries();
		} else {
			editRL.setVisibility(View.VISIBLE);
			editTV.setText("取消");
			myRecordAdapter.clearSelection();
			deleteBTN.setText("删除");
            deleteBTN.setTextColor(0xffeeeeee);
            deleteBTN.setEnabled(false);
        }
	}
	
	/**
	 * Called after mode changes and on resume, so the image appears when the last row is deleted.
	 */
	private void handleNoSeries(){
		if(myRecordAdapter.getItemCount()>0){
			noSeriesIV.setVisibility(View.GONE);
		} else {
			noSeriesIV.setVisibility(View.VISIBLE);
			Glide.with(this).load(R.mipmap.no_series).into(noSeriesIV);
		}
	}

	@Override
	public void setDelete(int count){
		// count is the number of selected rows. Zero disables the button and drops the count from the label.
		if(count > 0) {
			deleteBTN.setText("删除(" + count + ")");
			deleteBTN.setTextColor(getResources().getColor(R.color.actionbar_back));
            deleteBTN.setEnabled(true);
		} else {
			deleteBTN.setText("删除");
			deleteBTN.setTextColor(0xffeeeeee);
            deleteBTN.setEnabled(false);
		}
	}
}
