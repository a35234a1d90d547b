/*
 * Asks a list of image header parsers, in list order, for an image's type or EXIF orientation, and
 * returns the first definite answer: anything but ImageType.UNKNOWN for type, and anything but -1
 * for orientation. The source is an InputStream, a ParcelFileDescriptorRewinder or a ByteBuffer,
 * and each parser must see it from its start. For that, streams are marked and reset, descriptors
 * are rewound and reopened, and buffers are rewound after every parser. runTypeParsers and
 * runIntParsers hold the shared loop, and the operation interfaces adapt each source to it.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

public final class ImageHeaderParserUtils {

  private ImageHeaderParserUtils() { }

  public static int getOrientation(List parsers, final InputStream is,
                                   final ArrayPool byteArrayPool) throws IOException {
    // A null stream gives -1 without consulting any parser.
    if (is == null) {
      return -1;
    }

    final InputStream markableStream;
    // A stream without mark support is wrapped in a buffered stream that draws its buffer from
    // byteArrayPool, so it can be reset between parsers.
    if (is.markSupported()) {
      markableStream = is;
    } else {
      markableStream = new RecyclableBufferedInputStream(is, byteArrayPool);
    }
    // 5 * 1024 * 1024 is 5,242,880 bytes; under the InputStream mark contract, reset may fail if a
    // parser reads past that many bytes.
    final int MARK_LIMIT_BYTES = 5 * 1024 * 1024;
    markableStream.mark(MARK_LIMIT_BYTES);

    return runIntParsers(parsers, new IntParserOperation() {
      @Override
      public int parse(ImageHeaderParser parser) throws IOException {
        try {
          return parser.getOrientation(markableStream, byteArrayPool);
        } finally {
          // Reset runs in finally, so the stream is back at the mark for the next parser, and for
          // the caller even when a parser throws.
          markableStream.reset();
        }
      }
    });
  }

  public static int getOrientation(List parsers, final ParcelFileDescriptorRewinder source,
                                   final ArrayPool byteArrayPool) throws IOException {
    return runIntParsers(parsers, new IntParserOperation() {
      @Override
      public int parse(ImageHeaderParser parser) throws IOException {
        // Each parser gets a fresh stream over the descriptor, which rewindAndGet has rewound to
        // its start.
        InputStream is = null;
        try {
          is = new RecyclableBufferedInputStream(
              new FileInputStream(source.rewindAndGet().getFileDescriptor()), byteArrayPool);
          return parser.getOrientation(is, byteArrayPool);
        } finally {
          if (is != null) {
            try {
              // Errors on close are swallowed so they cannot hide the parser's result or
              // exception.
              is.close();
            } catch (IOException e) {
              // Do nothing.
            }
          }
          // Rewinding again leaves the descriptor at its start for the next parser or any later
          // reader.
          source.rewindAndGet();
        }
      }
    });
  }

  public static ImageType getType(List parsers, final InputStream is,
      final ArrayPool byteArrayPool) throws IOException {
    if (is == null) {
      return ImageType.UNKNOWN;
    }

    final InputStream markableStream;
    if (is.markSupported()) {
      markableStream = is;
    } else {
      markableStream = new RecyclableBufferedInputStream(is, byteArrayPool);
    }
    final int MARK_LIMIT_BYTES = 5 * 1024 * 1024;
    markableStream.mark(MARK_LIMIT_BYTES);

    return runTypeParsers(parsers, new TypeParserOperation() {
      @Override
      public ImageType parse(ImageHeaderParser parser) throws IOException {
        try {
          return parser.getType(markableStream);
        } finally {
          markableStream.reset();
        }
      }
    });
  }

  public static ImageType getType(List parsers,
      final ParcelFileDescriptorRewinder source, final ArrayPool byteArrayPool) throws IOException {
    return runTypeParsers(parsers, new TypeParserOperation() {
      @Override
      public ImageType parse(ImageHeaderParser parser) throws IOException {
        InputStream is = null;
        try {
          is = new RecyclableBufferedInputStream(
              new FileInputStream(source.rewindAndGet().getFileDescriptor()), byteArrayPool);
          return parser.getType(is);
        } finally {
          if (is != null) {
            try {
              is.close();
            } catch (IOException e) {
              // Do nothing.
            }
          }
          source.rewindAndGet();
        }
      }
    });
  }

  /**
   * The buffer is read in place and rewound to position zero after each parser; a null buffer
   * yields UNKNOWN.
   */
  public static ImageType getType(List parsers, final ByteBuffer buffer)
      throws IOException {
    if (buffer == null) {
      return ImageType.UNKNOWN;
    }

    return runTypeParsers(parsers, new TypeParserOperation() {
      @Override
      public ImageType parse(ImageHeaderParser parser) throws IOException {
        try {
          return parser.getType(buffer);
        } finally {
          ((Buffer) buffer).rewind();
        }
      }
    });
  }

  /**
   * Stops at the first parser whose answer is not UNKNOWN; an empty list, or every parser
   * answering UNKNOWN, yields UNKNOWN. A parser's IOException ends the loop and propagates, and
   * each element is cast to ImageHeaderParser.
   */
  public static ImageType runTypeParsers(List parsers,
      TypeParserOperation operation) throws IOException {
    int size = parsers.size();
    for (int i = 0; i < size; i++) {
      ImageHeaderParser parser = (ImageHeaderParser) parsers.get(i);
      ImageType type = operation.parse(parser);
      if (type != ImageType.UNKNOWN) {
        return type;
      }
    }
    return ImageType.UNKNOWN;
  }

  /**
   * Same loop for integer answers, with -1 as the no-answer value: if the parsers would answer -1,
   * 6 and 3, the result is 6 and the third parser is never asked.
   */
  public static int runIntParsers(List parsers, IntParserOperation operation)
      throws IOException {
    int size = parsers.size();
    for (int i = 0; i < size; i++) {
      ImageHeaderParser parser = (ImageHeaderParser) parsers.get(i);
      int value = operation.parse(parser);
      if (value != -1) {
        return value;
      }
    }
    return -1;
  }

  /**
   * Each operation wraps one source so that a single parser call both reads it and restores its
   * position.
   */
  public interface TypeParserOperation {
    ImageType parse(ImageHeaderParser parser) throws IOException;
  }

  public interface IntParserOperation {
    int parse(ImageHeaderParser parser) throws IOException;
  }
}
