/*
 * Shows a grid of title cards, one per index up to a count taken from the intent, with at most one
 * card pre-marked as selected, and returns the tapped position to the caller. refreshTitle reads
 * the "titlecardallnum" and "titlecardselected" extras and builds the entity list. It then hands
 * the list to a TitleCardAdapter on the grid and binds the back and item click handlers. The
 * entities are filled before the adapter receives them.
 */
package com.evdanix.msj.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding.widget.RxAdapterView;
import com.evdanix.msj.R;
import com.evdanix.msj.ClickAction;
import com.evdanix.msj.ItemClickListener;
import com.evdanix.msj.adapter.TitleCardAdapter;
import com.evdanix.msj.entity.TitleCardEntity;

import java.util.ArrayList;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_titlecard)
public class TitleCardActivity extends BaseActivity {

	@ViewById(R.id.img_action_back)
	RelativeLayout backButton;
	@ViewById(R.id.textview_action_title)
	TextView titleView;

	@ViewById(R.id.gv_title)
	GridView gridView;
	
	TitleCardAdapter adapter;
	/**
	 * total count
	 */
	private int totalCount;
	
	/**
	 * selected index
	 */
	private int selectedIndex;
	
	/**
	 * data entities
	 */
	private ArrayList<TitleCardEntity> entities = new ArrayList<TitleCardEntity>();
	
	@Override
	public void readIntentExtras() {

	}

	@Override
	public void refreshTitle() {
		titleView.setText(getString(R.string.msj_titlecard));
		
		// The defaults give 30 cards with none selected, since -1 matches no index in 0..29.
		totalCount = getIntent().getIntExtra("titlecardallnum", 30);
		selectedIndex = getIntent().getIntExtra("titlecardselected", -1);
		initEntities();
		adapter = new TitleCardAdapter(this, entities);
		gridView.setAdapter(adapter);
		
		bindListeners();
	}

	/**
	 * init entities
	 */
	private void initEntities(){
		// Clearing first keeps repeated calls from appending a second set of cards.
		entities.clear();
		
		for(int i = 0; i < totalCount; ++i){
			TitleCardEntity entity = new TitleCardEntity();
			if(selectedIndex == i){
				entity.setIsselected(true);
			}else{
				entity.setIsselected(false);
			}
			entities.add(entity);
		}
	}
	
	/**
	 * bind listeners
	 */
	private void bindListeners(){
		com.jakewharton.rxbinding.view.RxView.clicks(backButton).subscribe(new ClickAction() {
			
			@Override
			public void onClick() {
				finish();
			}
		});
		
		RxAdapterView.itemClicks(gridView).subscribe(new ItemClickListener() {
			
			@Override
			public void onItemClick(Object item) {
				// The emitted item is taken to be the Integer position of the tapped cell.
				handleItemClick((Integer) item);
			}

			// Marks the tapped card as selected, then returns its position under
			// "titlecardclickselect" with RESULT_OK and closes the screen.
			public void handleItemClick(Integer position) {
			    entities.get(position).setIsselected(true);
			    adapter.notifyDataSetChanged();
			    
			    Intent intent = new Intent();
			    intent.putExtra("titlecardclickselect", position);
			    setResult(Activity.RESULT_OK, intent);
			    finish();
			}
		});
	}
	
	@Override
	public void loadContent() {

	}

	@Override
	public void onResumeExtra() {

	}

	@Override
	public void onPauseExtra() {

	}

	@Override
	public void releaseResources() {

	}

}
