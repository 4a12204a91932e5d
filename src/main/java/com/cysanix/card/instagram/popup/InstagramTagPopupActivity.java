/*
 * Manages a short list of hashtags stored through InstagramDBHelper, shows them with a leading
 * "#", and lets the user add, delete and return them. Two layouts take turns by visibility:
 * default mode holds the list with the add and delete buttons, and edit mode holds the text field.
 * mtagListData is the adapter's backing list. Each add or delete changes it and the database
 * together, then notifies the adapter. OK returns the tags to the caller with "#" removed.
 */
package com.cysanix.card.instagram.popup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cysanix.card.instagram.InstagramFullCard;
import com.cysanix.card.instagram.R;
import com.cysanix.card.instagram.adapter.TagListAdapter;
import com.cysanix.card.instagram.db.InstagramDBHelper;
import com.cysanix.card.instagram.db.data.TagData;
import com.cysanix.card.instagram.util.InstagramNativeFontManager;

import java.util.ArrayList;

public class InstagramTagPopupActivity extends Activity implements View.OnClickListener, TagListAdapter.onClickListener{

	/**
	 * Exactly one of editeMode and defaultMode is visible at a time. Every path that shows one
	 * hides the other.
	 */
	private LinearLayout editeMode;
	private LinearLayout defaultMode;
	private ListView tagList;
	private Button delectButton;
	private ImageView addButton;

	private EditText tagEdit;
	private TextView noTag;
	private Button addListButton;
	private InputMethodManager editManager;

	/**
	 * This list is shared with tagListAdapter, so every change here is followed by
	 * notifyDataSetChanged. Entries always carry the "#" prefix; database entries do not.
	 */
	private ArrayList<TagData> mtagListData;
	private TagListAdapter tagListAdapter;

	private InstagramDBHelper instagramDBHelper;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tag_popup);
		instagramDBHelper=InstagramDBHelper.getInstance(this);
		
		initView();
	}
	
	

	private void initView() {
		editeMode = (LinearLayout) findViewById(R.id.tag_add_edit);
		defaultMode = (LinearLayout) findViewById(R.id.tag_default);
		tagList = (ListView) findViewById(R.id.tag_list);
		delectButton = (Button) findViewById(R.id.tag_del);
		addButton = (ImageView) findViewById(R.id.tag_add);
		addListButton = (Button) findViewById(R.id.tag_edit_add);

		tagEdit = (EditText) findViewById(R.id.tag_edit);
		noTag = (TextView) findViewById(R.id.noitem);
		
		noTag.setTypeface(InstagramNativeFontManager.getInstance(this).getFont(InstagramNativeFontManager.FONT_SKP_GO));
		((TextView) findViewById(R.id.title_text)).setTypeface(InstagramNativeFontManager.getInstance(this).getFont(InstagramNativeFontManager.FONT_SKP_GO));
		findViewById(R.id.tag_ok).setOnClickListener(this);
		((Button) findViewById(R.id.tag_ok)).setTypeface(InstagramNativeFontManager.getInstance(this).getFont(InstagramNativeFontManager.FONT_SKP_GO));
		findViewById(R.id.tag_cancel).setOnClickListener(this);
		((Button) findViewById(R.id.tag_cancel)).setTypeface(InstagramNativeFontManager.getInstance(this).getFont(InstagramNativeFontManager.FONT_SKP_GO));
		

		defaultMode.setVisibility(View.VISIBLE);
		delectButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		addListButton.setOnClickListener(this);

		
		
		mtagListData = new ArrayList<TagData>();
		mtagListData.clear();
		if(instagramDBHelper.getDataCount() != 0 ){
			
			// Stored tags are read in reverse order so the newest comes first
			for(int index=0;index<instagramDBHelper.getDataCount();index++){
				// With stored tags a, b, c, index 0 reads position 2 and the list becomes "#c",
				// "#b", "#a".
				mtagListData.add(index, new TagData("#"+instagramDBHelper.getTagStringList().get((instagramDBHelper.getDataCount()-index-1)).getTagString()));	
			}
			
		}


		editManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		tagListAdapter = new TagListAdapter(this, mtagListData);
		tagListAdapter.setEventListener(this);
		tagList.setAdapter(tagListAdapter);
		
		// With no stored tags the popup opens straight in edit mode. Focusing the field and
		// showing the keyboard is posted to run 100 ms later on this thread, after onCreate has
		// returned.
		if(tagListAdapter.isEmpty()){
			noTag.setVisibility(View.VISIBLE);
			tagList.setVisibility(View.GONE);
			editeMode.setVisibility(View.VISIBLE);
			defaultMode.setVisibility(View.GONE);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					tagEdit.requestFocus();
					editManager.showSoftInput(tagEdit, 0);
				}
			}, 100);
		}else{
			noTag.setVisibility(View.GONE);
			tagList.setVisibility(View.VISIBLE);
			editManager.hideSoftInputFromInputMethod(tagEdit.getWindowToken(), 0);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	public void onClick(View v) {

		switch(v.getId()){
		case R.id.tag_del:
			// In edit mode the first press clears text the user has typed. A press on an empty
			// field leaves edit mode and hides the keyboard.
			if(tagEdit.getText().length()>0){
				tagEdit.setText("");
			}else{
				editeMode.setVisibility(View.GONE);
				defaultMode.setVisibility(View.VISIBLE);
				tagEdit.setText("");
				editManager.hideSoftInputFromWindow(tagEdit.getWindowToken(), 0);
			}
			return;
		case R.id.tag_edit_add:

			// A valid entry such as "cat" becomes "#cat" at the top of the list and "cat" in the
			// database. An invalid one such as "two words" just clears the field.
			if(tagStringCheck(tagEdit.getText().toString())){
				
				mtagListData.add(0, new TagData("#"+ tagEdit.getText().toString() ));
				instagramDBHelper.insertTagString(new TagData(tagEdit.getText().toString()));
				tagListAdapter.notifyDataSetChanged();
				noTag.setVisibility(View.GONE);
				tagList.setVisibility(View.VISIBLE);
				tagEdit.setText("");
				setDefaultMode();

			}else{
				tagEdit.setText("");
			}

			return;
		case R.id.tag_add:
			// The limit applies when edit mode is opened, so a full list of three shows a toast
			// instead of the editor.
			if(mtagListData.size() >= 3){
				Toast.makeText(InstagramTagPopupActivity.this, getResources().getString(R.string.tag_popup_max_count_three), Toast.LENGTH_SHORT).show();
			}else{
				editeMode.setVisibility(View.VISIBLE);
				defaultMode.setVisibility(View.GONE);
				tagEdit.requestFocus();
				editManager.showSoftInput(tagEdit, 0);
			}
			return;
			
		case R.id.tag_ok:
			// Tags go back under the extra "tag" with result code TAG_OK. With no tags the activity
			// finishes without setting a result.
			if (mtagListData.size() > 0) {
				Intent intent = getIntent();
				ArrayList<String> datas = new ArrayList<String>();
				for (int i = 0; i < mtagListData.size(); i++) {
					// The adapter's items are read back here. For example, "#cat" becomes "cat",
					// and replace removes every "#" in the string, not only the first.
					String tag = ((TagData)tagListAdapter.getItem(i)).getTagString().replace("#", "");
					datas.add(tag);
				}
				
				intent.putExtra("tag", datas);
				setResult(InstagramFullCard.TAG_OK, intent);
				finish();
			} else {
				finish();
			}
			return;
			
		case R.id.tag_cancel:
			finish();
			return;
		}

	}

	private boolean tagStringCheck(String edidString){
		// This accepts any non-empty text without a space or newline. An empty string fails the
		// length test, while tabs and other characters pass.
		if(edidString.length()>0 && edidString.indexOf(" ")==-1 && edidString.indexOf("\n")==-1){
			return true;
		} else{
			return false;	
		}
	}
	private void setDefaultMode(){
		editeMode.setVisibility(View.GONE);
		defaultMode.setVisibility(View.VISIBLE);
		editManager.hideSoftInputFromWindow(tagEdit.getWindowToken(), 0);
	} 





	/**
	 * The activity implements TagListAdapter.onClickListener; this nested interface has the same
	 * single method.
	 */
	public interface onClickListener
	{
		public void onTagDelClick( View v );
	}

	@Override
	public void onTagDelClick(View v) {
			// The adapter stores a Position in the row view's tag. Its index points into
			// mtagListData, which is the list the adapter shows.
			TagListAdapter.Position position = (TagListAdapter.Position) v.getTag();
			String removeTag=mtagListData.get(position.position).getTagString();
			mtagListData.remove(position.position);
			// The database stores tags without the leading "#" the list adds, so only that one is
			// stripped before the delete.
			removeTag=removeTag.substring(1);
			instagramDBHelper.deleteTagString(removeTag);
			tagListAdapter.notifyDataSetChanged();
			if(tagListAdapter.isEmpty()){
				noTag.setVisibility(View.VISIBLE);
				tagList.setVisibility(View.GONE);
			}else{
				noTag.setVisibility(View.GONE);
				tagList.setVisibility(View.VISIBLE);
			}
	}

}
