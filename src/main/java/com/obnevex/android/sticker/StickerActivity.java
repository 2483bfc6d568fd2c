/*
 * Hosts sticker editing over a background image. onCreate wires the StickerView, a BitmapLoadTask
 * loader and the four action buttons. It then either calls showBitmap at once (extra "1013" true)
 * or loads the media named by "1001" asynchronously, and the loader's completion calls showBitmap.
 * showBitmap first restores saved stickers from "1016" and then sets the background.
 * onActivityResult takes an image sticker id from request 1 or text attributes from request 2 and
 * adds or edits stickers. If "1013" is false and "1001" is absent, showBitmap is never called, so
 * no background or saved stickers appear.
 */
package com.obnevex.android.sticker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.widget.Button;

import com.dalmetia.ring.common.util.NumberStringUtils;
import com.obnevex.android.data.provider.MediaCache;
import com.obnevex.android.pro.R;

/**
 * 스티커를 붙이기 위한 액티비티
 */
public class StickerActivity extends Activity {
	// 기본 이미지
	private String mediaKey = null;
	
	// 스티커 편집을 위한 View (SurfaceView)
	StickerView stickerView = null;
	// 이미지 로딩 및 캐시 관리 객체
	private MediaCache loader = null;
	
	// 이미지 로딩 완료 시 이를 띄우기 위한 콜백
	final void showBitmap(Bitmap bitmap) {
		// 인텐트로부터 스티커값 획득
		String stickerData = getIntent().getStringExtra("1016");
		
		// 화면 가로 크기 획득
		Display display = getWindowManager().getDefaultDisplay(); 
		// Saved stickers are rebuilt against the display width, the same width onCreate gives
		// setCanvasWidth.
		int canvasWidth = display.getWidth();
		
		// 기존 스티커를 먼저 추가
		stickerView.addStickersFromData(stickerData, canvasWidth);
		
		// 이미지 없는 경우는 디폴트 이미지 생성
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.media);
		}
		
		// 배경 이미지 지정
		if (bitmap != null) {
			// decodeResource can itself return null, so the fallback is checked again before use.
			stickerView.setBackground(bitmap);
		}
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if(resultCode == RESULT_OK) {
    		if (requestCode == 1) {
                // 이미지 스티커
            	int id = intent.getIntExtra("1014", -1);
            	
            	// The default of -1 stands for no id returned, and every negative id is ignored.
            	if(id >= 0) {
            		// When no bytes are found for the id, nothing is added.
            		byte[] imageData = MediaCache.readBytesById(id);
            		
            		if (imageData != null) {
                    	stickerView.addImageSticker(id, imageData);
            		}
            	}
    		} else if (requestCode == 2) {
    			// 텍스트 스티커
    			StickerElement item = stickerView.getSelectedSticker();
    			
    			String text = intent.getStringExtra("1016");
    			// When the child activity leaves these extras out, size 20 and black are used.
    			int textSize =intent.getIntExtra("1017", 20);
    			int color =intent.getIntExtra("1018", Color.BLACK);
    			
    			// 타입 1: 텍스트 스티커
    			if (item != null && item.type == 1) {
            		// A selected text sticker whose text is cleared is removed, not kept empty.
            		// With no text sticker selected, a new one is added whatever the text.
            		if(NumberStringUtils.isBlank(text)) {
            			stickerView.removeSelected();
            		} else {
            			item.paint.setTextSize(textSize);
            			item.paint.setColor(color);
            			item.setText(text);

            			// The element is changed in place, so this redraw is needed to show it,
            			// while addTextSticker and removeSelected redraw by themselves.
            			stickerView.redraw();
            		}
    			} else {
                	stickerView.addTextSticker(text, textSize, color);        			
    			}
    		}
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.sticker);

        stickerView = (StickerView)findViewById(R.id.sticker_layer);
        // The activity is both the completion target and the Context for the cache.
        loader = new BitmapLoadTask(this, this);
        // The loader must be set before any load starts below.
        stickerView.setLoader(loader);
        
		// 화면 가로 크기 획득
		Display display = getWindowManager().getDefaultDisplay(); 
		int canvasWidth = display.getWidth();
        
        // This also sets the view's scale to width / 320, so a 480-pixel-wide display gives a
        // scale of 1.5.
        stickerView.setCanvasWidth(canvasWidth);
        ((Button)findViewById(R.id.sticker_action4)).setOnClickListener(new SaveClickListener(this));
        ((Button)findViewById(R.id.sticker_action2)).setOnClickListener(new FrameClickListener(this));
        ((Button)findViewById(R.id.sticker_action1)).setOnClickListener(new TextClickListener(this));
        ((Button)findViewById(R.id.sticker_action3)).setOnClickListener(new BlankClickListener(this));

        // 이미지 정보 획득
        Intent intent = getIntent();
        boolean showSticker = intent.getBooleanExtra("1013", false);
        
        if (showSticker) {
        	// 디폴트 이미지를 보여주면 됨
        	showBitmap(null);
        } else {
            mediaKey = intent.getStringExtra("1001");
            // 비동기적으로 로드
            if(mediaKey != null) {
            	loader.loadBitmapAsync(mediaKey);
            }
        }
    }
    
}
