/*
 * Lets the user pick an image sticker. Group names come from ContactDatabase, and the first
 * group's images fill the grid on start. Tapping the title or the select button opens a dialog of
 * group names, and a choice there calls showFrame through FrameSelectListener. Tapping a grid item
 * returns its id under "1014" with RESULT_OK.
 */
package com.obnevex.android.sticker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.obnevex.android.adapter.StickerGridAdapter;
import com.obnevex.android.data.provider.ContactDatabase;
import com.obnevex.android.pro.R;

import java.util.List;

/**
 * 스티커 추가를 위해 형식을 선택하는 액티비티
 */
public class StickerFrameActivity extends Activity
	implements View.OnClickListener, AdapterView.OnItemClickListener {
	// 이미지를 얻기 위한 DB 접근 객체
    private ContactDatabase provider = null;
	// 이미지 목록을 보여주기 위한 어댑터
	private StickerGridAdapter adapter = null;
	// 이미지 그룹(스티커 클래스)명 목록
	private List frameNames = null;

	// 주어진 위치의 이미지 묶음을 그리드에 표시
	final void showFrame(int pos) {
		String frameName = null;
		
		// With a null or empty name list, the title and grid stay unchanged; pos must also be
		// below the list size.
		if (frameNames != null && frameNames.size() > 0) {
			frameName = (String)frameNames.get(pos);
		}
		
		if (frameName != null) {
			TextView title = (TextView)findViewById(R.id.sticker_list_title);
			title.setText(frameName);
			
			// A new adapter replaces the old one for each group, and onItemClick reads this field,
			// so it must match what the grid shows.
			adapter = new StickerGridAdapter(this, frameName);
	        GridView listView = (GridView)findViewById(R.id.sticker_list);
	        listView.setAdapter(adapter);
		}
	}

	@Override
	public void onClick(View v) {
		// This relies on frameNames having been set in onCreate.
		String frameArray[] = (String[])frameNames.toArray(new String[frameNames.size()]);
		
		// 선택할 항목이 있는 대화상자 만들기
		AlertDialog.Builder ab = new AlertDialog.Builder(StickerFrameActivity.this);
		ab.setItems(frameArray, new FrameSelectListener(this));
		
		// 빌드 후 출력
		ab.create().show();
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.sticker_frame);
        
    	provider = new ContactDatabase(this);
		frameNames = provider.getStickerGroupNames();
		
        GridView listView = (GridView)findViewById(R.id.sticker_list);
        // The adapter is still null here; the showFrame(0) call below installs the first group's
        // adapter.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // 기본 항목 보여주기
        showFrame(0);

        ((Button)findViewById(R.id.sticker_list_select)).setOnClickListener(this);
        ((TextView)findViewById(R.id.sticker_list_title)).setOnClickListener(this);
    }

	@Override
	public void onItemClick(AdapterView view, View target, int position, long id) {
		// The adapter's long item id is narrowed to an int for the result extra.
		int stickerId = (int)adapter.getItemId(position);

		Intent intent = getIntent(); 
    	intent.putExtra("1014", stickerId);
        setResult(Activity.RESULT_OK, intent);
        finish();
	}

}
