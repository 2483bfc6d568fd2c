/*
 * Collects the text, one of ten sizes and one of fifty colours for a text sticker. onCreate fills
 * the input from "1016" and turns the "1017" size and "1018" colour into indexes. It tags the size
 * views 0 to 9 and the colour views 100 to 149 so that a single onClick can tell them apart.
 * onClick and onResume keep the highlighted views in step with selectedSizeIndex and
 * selectedColorIndex. TextDoneClickListener reads those indexes and the input text to build the
 * result.
 */
package com.obnevex.android.sticker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnevex.android.pro.R;

/**
 * 스티커로 붙일 텍스트 정의를 위한 액티비티
 */
public class StickerTextActivity extends Activity implements View.OnClickListener {
	// 선택된 크기와 색상
	int selectedSizeIndex = 0;
	/**
	 * These indexes are read directly by TextDoneClickListener, so they must stay within textSizes
	 * and colors.
	 */
	int selectedColorIndex = 0;
	
	/**
	 * Used only to fill the input; the returned text is read from the EditText instead.
	 */
	private String text = null;
	
	public void onClick(View v) {
		// Every view bound to this listener gets an Integer tag in onCreate, and its value picks
		// the branch below.
		Integer tag = (Integer)v.getTag();
		
		// Tags below 100 are size indexes, and tags from 100 up are colour indexes offset by 100,
		// so tag 107 selects colors[7].
		if (tag < 100) {
			// 사용자가 선택한 폰트 크기
			if (tag >= 0 && tag < textSizes.length) {
				// An out-of-range size tag keeps the previous index, but the highlight loop below
				// still runs.
				selectedSizeIndex = tag;
			}
			// 선택 상태 적용
			for (int i = 0; i < sizeViewIds.length; ++i) {
				if (i == selectedSizeIndex) {
					findViewById(sizeViewIds[i]).setSelected(true);
				} else {
					findViewById(sizeViewIds[i]).setSelected(false);
				}
			}
		} else {
			// 사용자가 선택한 색상
			int index = tag - 100;
			
			// Unlike the size branch, the colour highlight is refreshed only for a valid index.
			if (index >= 0 && index < colors.length) {
				selectedColorIndex = index;
			
				// 선택 상태 적용
				for (int i = 0; i < colorViewIds.length; ++i) {
					if (i == selectedColorIndex) {
						findViewById(colorViewIds[i]).setSelected(true);
					} else {
						findViewById(colorViewIds[i]).setSelected(false);
					}
				}
			}
		}
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sticker_text);
        
        // 초기값 설정
        Intent intent = getIntent();
        text = intent.getStringExtra("1016");
        // The default is textSizes[5], which is 32.
        int textSize = intent.getIntExtra("1017", textSizes[5]);
        
        // 요청된 크기 이상인 첫 폰트 크기의 인덱스 적용 (없으면 0)
        for (int j = 0; j < textSizes.length; ++j) {
        	// For example, a request of 22 selects index 3 (24), and 60 matches nothing, so 14
        	// stays selected.
        	if (textSizes[j] >= textSize) {
        		selectedSizeIndex = j;
        		break;
        	}
        }
        
        // The default is colors[9], and the match must be exact, so any colour not in the table
        // falls back to index 0.
        int color = intent.getIntExtra("1018", colors[9]);
        
        // 일치하는 색상의 인덱스 적용 (없으면 0)
        for (int j = 0; j < colors.length; ++j) {
        	if (colors[j] == color) {
        		selectedColorIndex = j;
        		break;
        	}
        }
        
        EditText input = (EditText)findViewById(R.id.addtext_input);
        input.setText(text);
        input.requestFocus();
        
        // 폰트 사이즈 설정
        for (int j = 0; j < sizeViewIds.length; ++j) {
        	// Size views and textSizes share the index j, so both arrays must have the same length
        	// (10).
        	TextView buttonView = ((TextView)findViewById(sizeViewIds[j]));
	        // The tag equals the textSizes index that onClick assigns for this view.
	        buttonView.setTag(j);
	        buttonView.setText(String.valueOf(textSizes[j]));
	        buttonView.setClickable(true);
	        buttonView.setFocusable(true);
	
	        buttonView.setOnClickListener(this);
        }
        // 폰트 색상 설정
        for (int j = 0; j < colorViewIds.length; ++j) {
        	// Colour views and colors share the index j, so both arrays must hold 50 entries.
        	ImageView buttonView = ((ImageView)findViewById(colorViewIds[j]));
 
	        // The 100 offset keeps colour tags apart from size tags in onClick.
	        buttonView.setTag(100 + j);

	        PaintDrawable colorBox = new PaintDrawable(colors[j]);
	        
	        // The swatch's intrinsic size is 30 by 30 pixels with rounded corners.
	        colorBox.setIntrinsicHeight(30);
	        colorBox.setIntrinsicWidth(30);
	        colorBox.setCornerRadius(5);

	        buttonView.setBackgroundDrawable(colorBox);
	        
	        buttonView.setOnClickListener(this);
        }
        
        Button done = ((Button)findViewById(R.id.addtext_done));
        
        done.setOnClickListener(new TextDoneClickListener(this));
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	// 선택 상태 적용
		findViewById(sizeViewIds[selectedSizeIndex]).setSelected(true);
		// This shows the starting selection worked out in onCreate, and onClick updates it
		// afterwards.
		findViewById(colorViewIds[selectedColorIndex]).setSelected(true);
    }

    // 폰트의 크기에 대한 view 식별자
	private int[] sizeViewIds = {
			R.id.sticker_size_01, R.id.sticker_size_02,
			R.id.sticker_size_03, R.id.sticker_size_04,
			R.id.sticker_size_05, R.id.sticker_size_06,
			R.id.sticker_size_07, R.id.sticker_size_08,
			R.id.sticker_size_09, R.id.sticker_size_10
	};

    // 폰트 크기 설정값
	int[] textSizes = {
			14, 17, 20, 24, 28, 32,  36, 40, 46, 52
	};
	
    // 폰트 색상에 대한 view 식별자
	private int[] colorViewIds = {
			R.id.sticker_text_01, R.id.sticker_text_02,
			R.id.sticker_text_03, R.id.sticker_text_04,
			R.id.sticker_text_05, R.id.sticker_text_06,
			R.id.sticker_text_07, R.id.sticker_text_08,
			R.id.sticker_text_09, R.id.sticker_text_10,
			R.id.sticker_text_11, R.id.sticker_text_12,
			R.id.sticker_text_13, R.id.sticker_text_14,
			R.id.sticker_text_15, R.id.sticker_text_16,
			R.id.sticker_text_17, R.id.sticker_text_18,
			R.id.sticker_text_19, R.id.sticker_text_20,
			R.id.sticker_text_21, R.id.sticker_text_22,
			R.id.sticker_text_23, R.id.sticker_text_24,
			R.id.sticker_text_25, R.id.sticker_text_26,
			R.id.sticker_text_27, R.id.sticker_text_28,
			R.id.sticker_text_29, R.id.sticker_text_30,
			R.id.sticker_text_31, R.id.sticker_text_32,
			R.id.sticker_text_33, R.id.sticker_text_34,
			R.id.sticker_text_35, R.id.sticker_text_36,
			R.id.sticker_text_37, R.id.sticker_text_38,
			R.id.sticker_text_39, R.id.sticker_text_40,
			R.id.sticker_text_41, R.id.sticker_text_42,
			R.id.sticker_text_43, R.id.sticker_text_44,
			R.id.sticker_text_45, R.id.sticker_text_46,
			R.id.sticker_text_47, R.id.sticker_text_48,
			R.id.sticker_text_49, R.id.sticker_text_50
	};

    // 폰트의 50가지 색상값
	int[] colors = {
	    -1, -1579033, -3092272, -4473925, -5855578, //  처음 10개는 흰색부터 검정까지의 회색 계열
	    -8355712, -10461088, -12566464, -14671840, -16777216, // 10
	    -742765, -143202, -1880, -3216988, -6957139,
	    -7545897, -7884576, -6646577, -3302449, -415572, // 20
	    -1104595, -26079, -3308, -6696374, -16142246,
	    -16732510, -11823143, -10650689, -5151310, -428924, // 30
	    -5502708, -4886783, -3885312, -11363555, -15564217,
	    -16680065, -15894081, -12963164, -6219363, -324005, // 40
	    -9502720, -9617150, -9475571, -13478642, -16627936,
	    -16494518, -16373950, -15199657, -11269038, -7602125 // 50
	};
	
}
