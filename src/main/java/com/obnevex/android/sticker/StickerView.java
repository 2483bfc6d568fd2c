package com.obnevex.android.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dalmetia.ring.common.util.NumberStringUtils;
import com.obnevex.android.common.item.ContentItem;
import com.obnevex.android.common.item.ItemParser;
import com.obnevex.android.data.provider.MediaCache;
import com.obnevex.android.pro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 편집이 가능한 스티커의 배경-레이어. 
 * 스티커 타입: 1 = 텍스트, 2 = 이미지, 3 = 빈 스티커
 */
class StickerView extends SurfaceView implements SurfaceHolder.Callback {
	// 스티커 가장자리 조작 아이콘 크기 (터치 여유 영역으로도 사용)
	public static int handleSize = 18;
	// 이미지나 문자열의 드래그 상태 정보로 해석
	private int touchMode = 0;
	// 이미지나 문자열의 둘레 표시를 위한 선 그리기 객체
	private Paint borderPaint = null;
	// 크기 변경 중인 스티커의 영역을 표시하기 위한 그리기 객체
	private Paint resizePaint = null;
	// 스티커의 삭제를 위한 아이콘 비트맵
	private Bitmap deleteIcon = null;
	// 크기 변경 중 표시되는 확대 아이콘 비트맵
	private Bitmap zoomIcon = null;
	// 이미지 스티커의 크기 변경을 위한 아이콘 비트맵
	private Bitmap resizeIcon = null; 
	private int zoomIconWidth = 0, zoomIconHeight = 0;
	private int resizeIconWidth = 0, resizeIconHeight = 0;
	
	// 배경 이미지 비트맵
	private Bitmap background = null;
	// 배경 이미지 너비가 캔버스와 다른 경우를 위한 배율 변환용 행렬
	private Matrix backgroundMatrix = null;	
	
	/**
	 * Set by setCanvasWidth and later overwritten with the surface width in surfaceChanged.
	 */
	int canvasWidth = 0; // actual size
	private int canvasHeight = 0;
	
	// 화면에 보여지는 스티커 목록(텍스트, 이미지 스티커 객체를 가짐)
	private List stickers = new ArrayList();
	// 현재 선택된 스티커 인덱스 또는 -1 (선택된 바가 없음을 의미)
	private int selectedIndex = -1;

	// 마우스 드래그 시작 지점과 실제 좌측 상단 지점 간의 차이에 대한 가로/세로 값
	private int dragOffsetX = 0;
	private int dragOffsetY = 0;

	// 배율 계산의 기준 화면 너비와 그 배율(너비 320 기준)
	private int scaleBase = 0;
	float scale = 1.0f;
	
	// 이미지 데이터 로딩 및 캐시 관리 객체
	MediaCache loader = null;
	
    /**
     * A hit is inside the bounds grown by handleSize on every side, edges included, so the corner
     * icons stay touchable. An index past the end of the list never hits.
     */
    private boolean hitTest(int index, int x, int y) {
    	boolean hit = false;
    	
    	if (index < stickers.size()) {
    		Rect rect = ((StickerElement)stickers.get(index)).bounds;
    		int top = rect.top - handleSize;
    		int bottom = rect.bottom + handleSize;
    		int left = rect.left - handleSize;
    		int right = rect.right + handleSize;
        
        	hit = left <= x && x <= right && top <= y && y <= bottom;
    	}
    	
    	return hit;
    }

    public StickerView(Context context, AttributeSet attrs){
        super(context, attrs);

        deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_delete);
        zoomIcon = BitmapFactory.decodeResource(getResources(), R.drawable.zoom_sticker);
        resizeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_resize);

        zoomIconWidth = zoomIcon.getWidth();
        zoomIconHeight = zoomIcon.getHeight();
        // handleSize is static, so every StickerView shares the value last set here, which is the
        // zoom icon width.
        handleSize = zoomIconWidth;
        
        resizeIconWidth = resizeIcon.getWidth();
        resizeIconHeight = resizeIcon.getHeight();
        
        borderPaint = new Paint();
        borderPaint.setARGB(128, 96, 96, 96);
        
        resizePaint = new Paint();
        resizePaint.setARGB(128, 160, 96, 96);
        
        getHolder().addCallback(this);

		setFocusable(true);    
    }
    
    public final void setCanvasWidth(int width) {
    	scaleBase = width;
    	canvasWidth = scaleBase;
    	// For example, width 480 gives scale 1.5 and width 320 gives 1.0.
    	scale = scaleBase / 320.0f;
    }
 
    /** 지정된 id 및 바이트 배열 이미지 데이터로 이미지 스티커를 추가 **/
    public final void addImageSticker(int id, byte[] imageData) {
        StickerElement newItem  = new StickerElement(this, id, imageData);
        stickers.add(newItem);
        redraw();    	
    }

    /** 이미지 스티커용 배경 이미지 지정 **/
    public final void setBackground(Bitmap bitmap) {
    	// bitmap must not be null, because its width is read right away.
    	background = bitmap;
    	
		// 비트맵의 가로 너비가 캔버스와 다른 경우 가로는 캔버스에 맞추되
		// 세로 크기도 비례적으로 변화되도록 함.
    	int bitmapWidth = background.getWidth();
    	
    	if(bitmapWidth != canvasWidth) {
    		// For example, a 640-wide bitmap on a 480 canvas gives 0.75. The ratio is applied to
    		// both axes so the aspect ratio holds.
    		float ratio = canvasWidth / (float)bitmapWidth; 
    		backgroundMatrix = new Matrix();
    		backgroundMatrix.postScale(ratio, ratio);
    	} else {
    		backgroundMatrix = null;
    	}

    	redraw();
    }
    
    /** 데이터 로딩을 위한 cache 관리 객체 지정 **/
    public final void setLoader(MediaCache loader) {
    	this.loader = loader;
    }
    
    /** 전달된 문자열 데이터로부터 텍스트 또는 이미지 스티커 추가 **/
    public final void addStickersFromData(String stickerData, int canvasWidth) {
    	// Each parsed item is inserted at the front, which reverses the parsed order. serialize
    	// walks from the end, so parse then serialize keeps the original order. Nothing is redrawn
    	// here.
    	if (!NumberStringUtils.isBlank(stickerData)) {
    		for (ContentItem item : ItemParser.parse(stickerData)) {
		        StickerElement newItem = new StickerElement(this, item, canvasWidth);
		        stickers.add(0, newItem);
    		}
        }
    }
    
    public final void addTextSticker(String text, int textSize, int textColor) {
        StickerElement newItem  = new StickerElement(this, text, textSize, textColor);
        stickers.add(newItem);
        redraw();
    }

    /**
     * BlankClickListener adds a blank sticker only when this returns false.
     */
    public final boolean hasBlankSticker() {
    	boolean has = false;
    	
    	for(StickerElement item : (List<StickerElement>)stickers) {
    		if (item.type == 3) {
    			has = true;
    			break;
    		}
    	}
    	return has;
    }

    public final void addBlankSticker() {
        StickerElement newItem  = new StickerElement(this);
        stickers.add(newItem);
        redraw();
    }
    
    public final void removeSelected() {
    	if (selectedIndex >= 0) {
    		// Later indices shift down, so the selection is cleared rather than kept.
    		stickers.remove(selectedIndex);
    		selectedIndex = -1;
    		redraw();
    	}
    }
    
    /** 결과 반환을 위한 현재 스티커들의 모음 데이터 생성 **/
    public final String serialize() {
    	StringBuilder data = new StringBuilder();
    
    	// 가장 마지막 스티커부터 앞의 항목으로 가면서 출력
    	if (stickers != null) {
        	// Each element's toString output is appended as is, with nothing in between.
        	for(int j = stickers.size() - 1; j >= 0; --j) {
        		StickerElement item = (StickerElement)stickers.get(j);
        		
	    		data.append(item.toString());
	    	}
    	}
    	
    	return data.toString();
    }
    
    /** 사용자가 선택하면 현재 편집 중인 스티커 객체를 반환 **/
    public final StickerElement getSelectedSticker() {
    	return selectedIndex >= 0 ? (StickerElement)stickers.get(selectedIndex) : null;
    }

    /** 편집 또는 이동 시 바뀐 모습을 바로 뷰에 반영하기 위해 화면 다시 그리기 **/
    public final void redraw() {
        Canvas canvas = null;
        
        try {
            // lockCanvas returns null while the surface isn't ready, and then nothing is drawn.
            // surfaceChanged redraws once it is.
            canvas = getHolder().lockCanvas(null);
            
            if(canvas != null) {
            	// Stickers are drawn only when a background exists. Otherwise the whole canvas is
            	// filled with borderPaint.
            	if (background != null) {
            		// 배경 그리기
            		if (backgroundMatrix != null) {
            			canvas.drawBitmap(background, backgroundMatrix, null);
            		} else {
            			canvas.drawBitmap(background, 0, 0, null);
            		}

            		// 스티커 목록 출력
		            for(int j = 0; j < stickers.size(); ++j) {
		            	// List order is paint order, so the last sticker is on top. This matches
		            	// the top-down search in onTouchEvent.
		            	boolean isSelected = (j == selectedIndex);
		            	StickerElement item = (StickerElement)stickers.get(j);
		            	
		            	if (item.type == 2 || item.type == 3) {
		            		// 이미지나 빈 스티커는 bounds 영역을 다 채울 수 있도록 늘림
		            		canvas.drawBitmap(item.bitmap, null, item.bounds, null);
		            	} else if (item.type == 1) {
		            		// 문자열이면 줄 단위로 위에서 아래로 출력 (fontMetrics.top은 음수)
		            		int fontHeight = (int)item.paint.getFontMetrics().top;
		            		String [] lines = item.text.split("\n");
		            		
		            		// top is negative, so subtracting it moves down. For example, a top of
		            		// -30 puts the first baseline at bounds.top + 30 and the next at +60.
		            		for(int k = 0, y = item.bounds.top - fontHeight; k < lines.length; ++k) {
		            			String line = lines[k];
		            			canvas.drawText(line, item.bounds.left, y, item.paint);
		            			y -= fontHeight;
		            		}
		            	}
		            	
		            	if (isSelected) {
		            		// While resizing, a tinted box replaces the border, the delete icon
		            		// and the resize icon.
		            		if (touchMode == 2) {
		            			canvas.drawRect(item.bounds, resizePaint);
		            			
		            			if (item.type == 2) {
		            				canvas.drawBitmap(zoomIcon, item.bounds.left, item.bounds.top, null);
		            			}
		            		} else {
		            			canvas.drawRect(item.bounds, borderPaint);
		            			// 좌측 상단에 삭제 아이콘
			            		canvas.drawBitmap(deleteIcon, item.bounds.left , item.bounds.top, null);
    
	            				if (item.type == 2 || item.type == 3) {
	            					canvas.drawBitmap(resizeIcon, item.bounds.right - resizeIconWidth, item.bounds.bottom - resizeIconHeight, borderPaint);
	            				}
		            		}
		            	}
		            }
            	} else {
            		// 백그라운드 이미지 없는 경우 사각형으로 채움
            		canvas.drawRect(0, 0, canvasWidth, canvasHeight, borderPaint);
            	}
            }
        } finally {
            // Unlocking in finally posts the canvas even if drawing throws, so the surface is not
            // left locked.
            if(canvas != null)
                getHolder().unlockCanvasAndPost(canvas);
        }        
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key events are not consumed.
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
	}

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        
    }
    
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {

		// The surface size replaces the width given by setCanvasWidth, while scale and
		// backgroundMatrix stay as they were.
		canvasWidth = width;
		canvasHeight = height;
        redraw();
    }


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int)event.getX();
		int y = (int)event.getY();
        boolean update = false;
		
        switch(event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN :
        	// touchMode is 0 when idle, 1 while dragging and 2 while resizing.
        	touchMode = 1;
        	update = selectedIndex >= 0;

        	int hitIndex = -1;
        	
        	// The selected sticker is tested first so it stays grabbable under overlapping ones.
        	// Otherwise the topmost hit wins.
        	if (selectedIndex >= 0 && hitTest(selectedIndex, x, y)) {
        		hitIndex = selectedIndex;
        	} else {
	        	for(int j = stickers.size() - 1; j >= 0; --j) {
	        		if(hitTest(j, x, y)) {
	        			hitIndex = j;
	        			break;
	        		}
	        	}
        	}
        	
        	if(hitIndex >= 0) {
        		StickerElement item = (StickerElement)stickers.get(hitIndex);
        		
        		dragOffsetX = x - item.bounds.left;
	        	dragOffsetY = y - item.bounds.top;
        		
        		// A first tap on another sticker only selects it. Deleting, dragging and resizing
        		// need it to be selected already.
        		if (hitIndex == selectedIndex) {
        			// 이미 선택된 스티커의 좌측 상단 부위를 누르면 삭제 조치
        			if (handleSize > dragOffsetX && handleSize > dragOffsetY) {
        				// Offsets below handleSize mean the top-left corner. This includes the
        				// margin outside the bounds, where the offsets are negative.
        				stickers.remove(selectedIndex);
        				selectedIndex = -1;
        				update = true;
        			} else {
        				boolean resize = false;
        				
        				// 텍스트가 아닌 스티커의 우측 하단 부위를 누르면 크기 변경 모드
        				if (item.type != 1) {
        					int width = item.bounds.width();
		        			int height = item.bounds.height();

		        			// This is true within handleSize of the bottom-right corner. For
		        			// example, width 100 with handleSize 18 needs dragOffsetX above 82.
		        			resize = (width - dragOffsetX) < handleSize && (height - dragOffsetY) < handleSize;
		        		}
        				
	        			if (resize) {
	        				touchMode = 2;
            				update = true;
	        			} else {
	        				update = true;
	        			}
        			}
        		} else {
        			selectedIndex = hitIndex;
        			update = true;
        		}
        	} else {
        		// update stays true only if something was selected, so its border gets erased.
        		selectedIndex = -1;
        	}
        	break;
	        	
        case MotionEvent.ACTION_MOVE :
        	if (selectedIndex >= 0) {
	        	StickerElement sticker = (StickerElement)stickers.get(selectedIndex);
	        	
        		if (touchMode == 1) {
		        	// The grab point stays under the finger and the size is unchanged.
		        	int newLeft = x - dragOffsetX;
		        	int newTop = y - dragOffsetY;
	
		        	int width = sticker.bounds.width();
		        	int height = sticker.bounds.height();
		        	
		        	sticker.bounds.left = newLeft;
		        	sticker.bounds.top = newTop;
		        	sticker.bounds.right = newLeft + width;
		        	sticker.bounds.bottom = newTop + height;        		
        		} else if (touchMode == 2) {
        			// 최소한의 크기는 가진다 - 아이콘 크기를 감안하여 2배의 크기
        			if ((sticker.bounds.left + handleSize + handleSize) < x) {
        				// For example, with left 50 and handleSize 18, right follows x only beyond
        				// 86, keeping at least twice handleSize.
        				sticker.bounds.right = x;
        			}
        			if ((sticker.bounds.top + handleSize + handleSize) < y) {
        				sticker.bounds.bottom = y;
        			}
        		}
        		update = true;
        	}
        	break;
        	
        case MotionEvent.ACTION_UP : 
        case MotionEvent.ACTION_POINTER_UP : 
        	// Clearing touchMode makes the next redraw show the normal border and icons again.
        	touchMode = 0;
        	update = selectedIndex >= 0;
        	break;
        }
   
        if(update) {
        	redraw();
        }
        
		// Always consumed so the MOVE and UP events of the gesture keep arriving.
		return true;
	}
}
