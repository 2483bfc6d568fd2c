/*
 * Decodes a GIF byte stream into full-canvas ARGB frames and passes them to the inherited
 * framesToDrawable. decodeStream resets the per-decode state. readHeader then reads the signature,
 * the logical screen size and the global color table. readContents loops over blocks: a graphics
 * control extension sets delay, disposal and transparency for the next image, and each image
 * descriptor is LZW-decoded into indexPixels, drawn over the prior canvas and appended to frames.
 * Helpers read from the shared inputStream field and report most failures by setting status rather
 * than throwing, and the block loop checks hasError between steps. Buffers and decode state live
 * in fields, so calls on one instance must not overlap.
 */
package com.dalmetia.ring.common.util;

import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class GifDecoder extends GifDecoderBase
{
    protected int width;
    protected int height;
    protected boolean hasGlobalColorTable;
    protected int globalColorTableSize;
    protected int[] globalColorTable;
    protected int[] localColorTable;
    protected int[] activeColorTable;
    protected int backgroundIndex;
    protected int backgroundColor;
    protected int lastBackgroundColor;
    protected int pixelAspect;
    protected boolean hasLocalColorTable;
    protected boolean interlaced;
    protected int localColorTableSize;
    protected int frameX;
    protected int frameY;
    protected int frameWidth;
    protected int frameHeight;
    protected int[] lastRect;
    protected GifFrame currentFrame;
    protected GifFrame previousFrame;
    /**
     * Starts at 1 and changes only when a NETSCAPE2.0 loop sub-block is read; decodeStream does
     * not reset it.
     */
    protected int loopCount = 1;
    /**
     * 0 while decoding succeeds, 1 after a read or format failure, 2 when decodeStream got a null
     * stream; any nonzero value stops readContents.
     */
    protected int status;
    protected InputStream inputStream;
    protected int frameCount;
    /**
     * Decoded frames in stream order; disposal method 3 reaches back into this list for the canvas
     * from two frames earlier.
     */
    protected List frames;
    /**
     * Holds the most recent data sub-block; a size byte from read() is at most 255, so 256 bytes
     * are enough.
     */
    protected byte[] block = new byte[256];
    protected int blockSize = 0;
    /**
     * Disposal of the image being read, from its graphics control extension; lastDisposalMethod
     * belongs to the previous image and decides how the new canvas starts.
     */
    protected int disposalMethod = 0;
    protected int lastDisposalMethod = 0;
    protected boolean hasTransparency = false;
    protected int delay = 0;
    protected int transparentIndex;
    /**
     * Color indices of the current image, row by row; reused across frames and reallocated only
     * when a larger image needs more room.
     */
    protected byte[] indexPixels;
    /**
     * LZW string table: entry n is the code of its prefix string plus one suffix byte; 4096
     * entries match the 12-bit maximum code size.
     */
    protected short[] prefixTable;
    protected byte[] suffixTable;
    /**
     * Bytes of one code are pushed here last to first and popped in pixel order; the slot beyond
     * 4096 leaves room for the extra first byte in the code-not-yet-in-table case.
     */
    protected byte[] pixelStack;

    /**
     * Clears the per-stream state, then reads the header and, if that worked, every block up to
     * the trailer. Returns true only when status is still 0, so a stream that fails after some
     * frames yields false even though frames holds them.
     */
    private boolean decodeStream(InputStream inputStream)
    {
        status = 0;
        frameCount = 0;
        frames = new ArrayList();
        globalColorTable = null;
        localColorTable = null;
        previousFrame = null;
        lastDisposalMethod = 0;

        if (inputStream != null)
        {
            this.inputStream = inputStream;
            readHeader();

            if (!hasError())
            {
                readContents();

                if (frameCount < 0)
                {
                    status = 1;
                }
            }
        }
        else
        {
            status = 2;
        }

        return status == 0;
    }

    /**
     * Reads ncolors RGB triples in one read call and packs each into an opaque ARGB int. A short
     * read, or an IOException that leaves n at 0, sets status to 1 and returns null.
     */
    private int[] readColorTable(int ncolors)
    {
        int nbytes = 3 * ncolors;
        int[] tab = null;
        byte[] c = new byte[nbytes];
        int n = 0;

        try
        {
            n = inputStream.read(c);
        }
        catch (IOException e)
        {
        }

        if (n < nbytes)
        {
            status = 1;
        }
        else
        {
            // Always 256 slots, so any 8-bit index is in range; slots past ncolors stay 0, which
            // the compositing loop treats as transparent.
            tab = new int[256];
            int i = 0;
            int j = 0;

            while (i < ncolors)
            {
                int r = (c[j++] & 0xff);
                int g = (c[j++] & 0xff);
                int b = (c[j++] & 0xff);
                // Example: bytes 0x12, 0x34, 0x56 give 0xff123456.
                tab[i++] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }

        return tab;
    }

    /**
     * Copies frames into a typed array in decode order for framesToDrawable.
     */
    private GifFrame[] toFrameArray()
    {
        GifFrame[] frameArray = new GifFrame[frames.size()];

        for (int i = 0; i < frameArray.length; i++)
        {
            frameArray[i] = (GifFrame) frames.get(i);
        }

        return frameArray;
    }

    private boolean hasError()
    {
        return status != 0;
    }

    /**
     * Returns the next byte as 0..255. At end of stream read() gives -1, which is returned without
     * touching status; an IOException sets status and returns 0.
     */
    private int readByte()
    {
        int curByte = 0;

        try
        {
            curByte = inputStream.read();
        }
        catch (IOException e)
        {
            status = 1;
        }

        return curByte;
    }

    /**
     * Reads one length-prefixed sub-block into block, looping because read may return fewer bytes
     * than asked. Returns the bytes read: a size byte of 0 (terminator) or -1 (end of stream)
     * returns 0 without setting status, and a block cut short sets status to 1.
     */
    private int readBlock()
    {
        blockSize = readByte();
        int n = 0;

        if (blockSize > 0)
        {
            try
            {
                int count = 0;

                while (n < blockSize)
                {
                    count = inputStream.read(block, n, blockSize - n);

                    if (count == -1)
                    {
                        break;
                    }

                    n += count;
                }
            }
            catch (IOException e)
            {
            }

            if (n < blockSize)
            {
                status = 1;
            }
        }

        return n;
    }

    /**
     * Dispatches on each introducer byte until the trailer or an error; values from a graphics
     * control extension wait in fields for the next image descriptor, which consumes and then
     * resets them.
     */
    private void readContents()
    {
        boolean done = false;

        while (!(done || hasError()))
        {
            switch (readByte())
            {
                // GIF trailer: end of the data stream.
                case 0x3b:
                    done = true;
                    break;

                case 0x21: // extension
                    switch (readByte())
                    {
                        case 0xf9: // graphics control extension
                        {
                            // Skips the extension's block-size byte; the fixed layout that follows
                            // is packed flags, a two-byte delay, the transparent index and a block
                            // terminator.
                            readByte();

                            int packed = readByte();
                            // Bits 2 to 4 of the packed byte; e.g. packed 0x09 gives disposal 2
                            // and, from bit 0, transparency on.
                            disposalMethod = (packed & 0x1c) >> 2;

                            // An unspecified disposal (0) is treated like 1, keeping the canvas as
                            // drawn.
                            if (disposalMethod == 0)
                            {
                                disposalMethod = 1;
                            }

                            hasTransparency = (packed & 1) != 0;
                            delay = readShort() * 10; // gif 시간 단위를 millisecond 단위로 변환
                            transparentIndex = readByte();
                            readByte();

                            break;
                        }

                        case 0xff: // application extension
                        {
                            // The first sub-block carries the application identifier; only its
                            // first 11 bytes are compared.
                            readBlock();
                            String app = "";

                            for (int i = 0; i < 11; i++)
                            {
                                app += (char) block[i];
                            }

                            if (app.equals("NETSCAPE2.0"))
                            {
                                // readLoopExtension consumes the remaining sub-blocks itself, so
                                // skipBlock is needed only for other applications.
                                readLoopExtension();
                            }
                            else
                            {
                                skipBlock();
                            }

                            break;
                        }

                        default: // uninteresting extension
                        {
                            // Consumes every sub-block of an unused extension up to its
                            // terminator.
                            skipBlock();

                            break;
                        }
                    }

                    break;

                case 0x2c: // image separator
                    // Image position and size within the logical screen, each read little-endian.
                    frameX = readShort();
                    frameY = readShort();
                    frameWidth = readShort();
                    frameHeight = readShort();

                    int packed = readByte();
                    hasLocalColorTable = (packed & 0x80) != 0;
                    interlaced = (packed & 0x40) != 0;
                    // Size field n gives 2^(n+1) entries, e.g. 7 gives 256; it is computed even
                    // when no local table follows.
                    localColorTableSize = 2 << (packed & 7);

                    if (hasLocalColorTable)
                    {
                        localColorTable = readColorTable(localColorTableSize);
                        activeColorTable = localColorTable;
                    }
                    else
                    {
                        activeColorTable = globalColorTable;

                        // When the background index is also the transparent index, the background
                        // color is taken as fully transparent.
                        if (backgroundIndex == transparentIndex)
                        {
                            backgroundColor = 0;
                        }
                    }

                    int save = 0;

                    // Without a local or global table the indices cannot be mapped, so the frame
                    // is rejected.
                    if (activeColorTable == null)
                    {
                        status = 1;
                    }

                    // readShort returns a negative value whenever one of its bytes hit end of
                    // stream; the long product keeps frameWidth * frameHeight from overflowing
                    // int.
                    if (frameX < 0 || frameY < 0 || frameWidth < 0 || frameHeight < 0
                            || (long) frameWidth * frameHeight > Integer.MAX_VALUE)
                    {
                        status = 1;
                    }

                    if (hasError())
                    {
                        return;
                    }

                    // Transparency works by zeroing the table entry for this frame, because the
                    // copy loop skips color 0; the index comes straight from the stream, so it is
                    // range-checked first.
                    boolean maskTransparent = hasTransparency
                            && transparentIndex >= 0
                            && transparentIndex < activeColorTable.length;

                    if (maskTransparent)
                    {
                        save = activeColorTable[transparentIndex];
                        activeColorTable[transparentIndex] = 0;
                    }

                    // Pixel count of this image, not of the canvas; the check above keeps it
                    // within int.
                    int npix = frameWidth * frameHeight;

                    if (
                            	(indexPixels == null) ||
                                    (indexPixels.length < npix)
                    		)
                    {
                        indexPixels = new byte[npix];
                    }

                    if (prefixTable == null)
                    {
                        prefixTable = new short[4096];
                    }

                    if (suffixTable == null)
                    {
                        suffixTable = new byte[4096];
                    }

                    if (pixelStack == null)
                    {
                        pixelStack = new byte[4096 + 1];
                    }

                    // LZW minimum code size; values above 11 are rejected so that the clear code,
                    // the end code and codes grown to 12 bits stay within the 4096-entry tables.
                    int data_size = readByte();

                    if (data_size < 0 || data_size > 11)
                    {
                        status = 1;
                        return;
                    }

                    // Example: data_size 2 gives clear code 4, end code 5, first free code 6, and
                    // 3-bit codes with mask 7.
                    int clear = 1 << data_size;
                    int end_of_information = clear + 1;
                    int available = clear + 2;
                    int oldCode = -1;
                    int code_size = data_size + 1;
                    int code_mask = (1 << code_size) - 1;

                    // Root codes decode to themselves; entries from clear + 2 upward are filled as
                    // the stream defines them.
                    for (int code = 0; code < clear; code++)
                    {
                        prefixTable[code] = 0;
                        suffixTable[code] = (byte) code;
                    }

                    int datum = 0;
                    int bits = 0;
                    int count = 0;
                    int first = 0;
                    int top = 0;
                    int pi = 0;
                    int bi = 0;

                    for (int i = 0;i < npix;) 
                    {
                        if (top == 0) 
                        {
                            // Bits are gathered least significant first from successive sub-blocks
                            // until a whole code is available; running out of sub-blocks ends the
                            // image early.
                            if (bits < code_size) {
                                if (count == 0) {
                                    count = readBlock();
                                    if (count <= 0) {
                                        break;
                                    }
                                    bi = 0;
                                }
                                datum += (block[bi] & 0xff) << bits;
                                bits += 8;
                                bi++;
                                count--;
                                continue;
                            }
                            int code = datum & code_mask;
                            datum >>= code_size;
                            bits -= code_size;
                            // A code beyond the next free slot cannot be valid, and the end code
                            // finishes the image; in both cases the pixels not yet reached are
                            // zero-filled below.
                            if ((code > available) || (code ==end_of_information))
                                break;
                            // A clear code restarts the table at its first size; new entries are
                            // written only from clear + 2 upward, so the root entries need no
                            // reset.
                            if (code == clear) {
                                code_size = data_size + 1;
                                code_mask = (1 << code_size) - 1;
                                available = clear + 2;
                                oldCode = -1;
                                continue;
                            }
                            // The first code after a clear is output directly and becomes the
                            // previous code; no table entry is added for it.
                            if (oldCode == -1) {
                                pixelStack[top++] = suffixTable[code];
                                oldCode = code;
                                first = oldCode;
                                continue;
                            }
                            int inCode = code;
                            // A code equal to the next free slot stands for the previous string
                            // plus that string's first byte, so first is pushed and the walk
                            // starts from oldCode.
                            if (code >= available) {
                                pixelStack[top++] = (byte)first;
                                code = oldCode;
                            }
                            // Walks the prefix chain back to a root code, pushing suffixes, so the
                            // stack holds the string last byte first.
                            while (code >clear) {
                                pixelStack[top++] = suffixTable[code];
                                code = prefixTable[code];
                            }
                            // first is the string's leading byte; it is pushed, and together with
                            // oldCode it forms the new table entry.
                            first = suffixTable[code] & 0xff;
                            // Once all 4096 codes are in use no entry can be added, and decoding
                            // of this image stops here.
                            if (available >=4096)
                                break;
                            pixelStack[top++] = (byte)first;
                            prefixTable[available] = (short)oldCode;
                            suffixTable[available] = (byte)first;
                            available++;
                            // Codes widen when the free slot reaches a power of two: with 3-bit
                            // codes (mask 7), reaching available 8 makes code_size 4 and mask 7 +
                            // 8 = 15.
                            if (((available & code_mask) == 0) && (available <4096)) {
                                code_size++;
                                code_mask += available;
                            }
                            oldCode = inCode;
                        }
                        // Each outer iteration emits one pixel from the stack, so the code-reading
                        // branch runs only when the stack is empty.
                        top--;
                        indexPixels[pi++] = pixelStack[top];
                        i++;
                    }

                    for (int i = pi;i < npix;i++)
                        indexPixels[i] = 0; // clear missing pixels


                    // Consumes any leftover data sub-blocks and the terminator, so the next
                    // readByte lands on the next introducer.
                    skipBlock();

                    if (hasError())
                    {
                        return;
                    }

                    frameCount++;
                    currentFrame = new GifFrame();
                    currentFrame.width = width;
                    currentFrame.height = height;
                    currentFrame.delay = delay;
                    // Every frame is a full canvas of the logical screen size, not just the image
                    // rectangle, and it starts all zero.
                    currentFrame.image = new int[width * height];

                    int[] dest = currentFrame.image;

                    // How the canvas starts depends on the previous image's disposal;
                    // lastDisposalMethod is 0 before the first image, so lastRect is always set
                    // when it is read.
                    if (lastDisposalMethod > 0)
                    {
                        if (lastDisposalMethod == 3)
                        {
                            // Disposal 3 restores the canvas from before the previous image, the
                            // frame two back: with frameCount 4 (new frame at index 3) it takes
                            // frames.get(1); for the second image there is none, so the canvas
                            // stays clear.
                            if (frameCount - 2 > 0)
                            {
                                previousFrame = (GifFrame) frames.get(frameCount - 2 - 1);
                            }
                            else
                            {
                                previousFrame = null;
                            }
                        }
                        // In the other cases previousFrame is the last decoded frame, so disposal
                        // 1 keeps its pixels as the starting canvas.
                        if (previousFrame != null)
                        {
                            System.arraycopy(previousFrame.image, 0, dest, 0, width * height);
                        }

                        // Disposal 2 then zeroes the previous image's rectangle, with rows stopped
                        // at the canvas height and columns clipped to the canvas width.
                        if (lastDisposalMethod == 2)
                        {
                            // restore to background: only the last frame's area is cleared
                            for (int y = lastRect[1]; y < lastRect[1] + lastRect[3] && y < height; y++)
                            {
                                int k = y * width;
                                Arrays.fill(dest, k + Math.min(lastRect[0], width), k + Math.min(lastRect[0] + lastRect[2], width), 0);
                            }
                        }
                    }
                    
                    // Interlaced images store rows in four passes; pass, inc and iline track the
                    // next destination row within the image.
                    int pass = 1;
                    int inc = 8;
                    int iline = 0;

                    for (int row = 0; row < frameHeight; row++)
                    {
                    	int line = row;
                        if (interlaced)
                        {
                            if (iline >= frameHeight)
                            {
                                // Example for 10 rows: pass 1 writes rows 0 and 8, pass 2 row 4,
                                // pass 3 rows 2 and 6, pass 4 rows 1, 3, 5, 7 and 9.
                                switch (++pass)
                                {
                                    case 2:
                                        iline = 4;
                                        break;

                                    case 3:
                                        iline = 2;
                                        inc = 4;
                                        break;

                                    case 4:
                                        iline = 1;
                                        inc = 2;
                                }
                            }

                            line = iline;
                            iline += inc;
                        }

                        line += frameY;

                        // Rows below the canvas are dropped and each row is cut at the right edge;
                        // a frameX past the edge leaves dlim below dx, so nothing is written.
                        if (line < height) {
                            int k = (line * width);
                            int dx = k + frameX;
                            int dlim = dx + frameWidth;

                            if ((k + width) < dlim)
                            {
                                dlim = k + width;
                            }

                            int sx = (row * frameWidth);

                            while (dx < dlim)
                            {
                                // sx walks the image's own row in indexPixels while dx walks the
                                // canvas row.
                                int index = (indexPixels[sx++] & 0xff);
                                int color = activeColorTable[index];

                                // Zero means transparent (a masked index or an unused table slot),
                                // so the canvas pixel underneath is kept.
                                if (color != 0)
                                {
                                    dest[dx] = color;
                                }

                                dx++;
                            }
                        }
                    }

                    frames.add(currentFrame);

                    // Puts back the real color, since the table may be the global one that later
                    // frames also use.
                    if (maskTransparent)
                    {
                        activeColorTable[transparentIndex] = save;
                    }

                    // Keeps this image's disposal and rectangle for the next frame; previousFrame
                    // becomes this frame for disposals 1 and 2.
                    lastDisposalMethod = disposalMethod;
                    lastRect = new int[4];
                    lastRect[0] = frameX;
                    lastRect[1] = frameY;
                    lastRect[2] = frameWidth;
                    lastRect[3] = frameHeight;
                    previousFrame = currentFrame;
                    lastBackgroundColor = backgroundColor;
                    // Graphics control values apply to one image only, so a later image without
                    // its own extension gets disposal 1, no transparency and zero delay.
                    localColorTable = null;
                    disposalMethod = 1;
                    hasTransparency = false;
                    delay = 0;

                    break;

                case 0x00: // empty block
                    break;

                // Any other introducer, including -1 at end of stream without a trailer, ends
                // decoding with an error.
                default:
                    status = 1;
                    break;
            }
        }
    }

    /**
     * Reads the six-byte signature, checking only its leading "GIF", then the logical screen
     * descriptor and the optional global color table.
     */
    private void readHeader()
    {
        String id = "";

        for (int i = 0; i < 6; i++)
        {
            id += (char) readByte();
        }

        if (!id.startsWith("GIF"))
        {
            status = 1;
        }
        else
        {
            width = readShort();
            height = readShort();

            // Negative values mean readShort hit end of stream; the long product guards the width
            // * height canvas allocated for each frame.
            if (width < 0 || height < 0 || (long) width * height > Integer.MAX_VALUE)
            {
                status = 1;
                return;
            }

            int packed = readByte();
            hasGlobalColorTable = (packed & 0x80) != 0;
            // Same size rule as for local tables: field value 0 gives 2 entries, 7 gives 256.
            globalColorTableSize = 2 << (packed & 7);

            backgroundIndex = readByte();
            pixelAspect = readByte();

            if (hasGlobalColorTable && !hasError())
            {
                globalColorTable = readColorTable(globalColorTableSize);

                // backgroundColor is set only when the index falls inside the table; otherwise it
                // keeps its previous value.
                if (globalColorTable != null && backgroundIndex >= 0 && backgroundIndex < globalColorTable.length)
                {
                    backgroundColor = globalColorTable[backgroundIndex];
                }
            }
        }
    }

    /**
     * Reads NETSCAPE2.0 sub-blocks until the terminator; a sub-block whose first byte is 1 holds a
     * little-endian loop count, e.g. bytes 1, 3, 0 give 3.
     */
    private void readLoopExtension()
    {
        do
        {
            readBlock();

            if (block[0] == 1)
            {
                int b1 = (block[1]) & 0xff;
                int b2 = (block[2]) & 0xff;
                loopCount = (b2 << 8) | b1;
            }
        }
        while ((blockSize > 0) && !hasError());
    }

    /**
     * Little-endian 16-bit read: bytes 0x40, 0x01 give 320. Java evaluates the operands left to
     * right, so the low byte is read first.
     */
    private int readShort()
    {
        return readByte() | (readByte() << 8);
    }

    /**
     * Reads and discards sub-blocks until a zero-size terminator, end of stream or an error.
     */
    private void skipBlock()
    {
        do
        {
            readBlock();
        }
        while ((blockSize > 0) && !hasError());
    }

    /**
     * Decodes a GIF file after discarding skipBytes leading bytes. Returns null when decoding
     * fails or an exception occurs, and closes the stream in every case.
     */
    @Override
    public final Drawable decodeFileDrawable(File file, int skipBytes)
    {
        boolean decoded = false;
        InputStream fileStream = null; 

        try {
            fileStream = new BufferedInputStream(new FileInputStream(file));

            // skip the leading bytes before decoding
            for(int i=0; i < skipBytes; i++)
			{
	            try {
	            	fileStream.read();
	            }catch(Exception e) {}
			}
            decoded = decodeStream(fileStream);
		} catch (Exception e) {
			Log.e("RSKIN_ERR", "1121_060_07 00 001" + e.toString());
		} finally {
			try {
				if (fileStream != null) {
					fileStream.close();
				}
			} catch (IOException e) {}
		}

        // Only a fully successful decode turns the frames into a Drawable through the inherited
        // framesToDrawable.
        return decoded ? framesToDrawable(toFrameArray()) : null;
    }
    
    /**
     * Same as the file variant but over an in-memory array; a null array makes the
     * ByteArrayInputStream constructor throw rather than return null.
     */
    @Override
    public final Drawable decodeByteDrawable(byte[] bytes)
    {
        return decodeStream(new ByteArrayInputStream(bytes)) ? framesToDrawable(toFrameArray())
                : null;
    }
}
