/*
 * Walks the atom tree of a QuickTime file and keeps the largest track width and height found in
 * any track header atom. quicktimeDimension opens the file and runs parseAtoms over its whole
 * length. parseAtoms reads atoms in sequence, recurses into container atoms, and inflates
 * compressed movie data so it can parse the result as an in-memory atom stream. The two maxima are
 * fields shared by every recursive call, so one instance holds the result of one parse.
 */
package com.xk72.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Reads the largest track dimensions from the track header atoms of a Quicktime file.
 **/
public class QuicktimeDimension {
    private static final int MIN_ATOM_SIZE = 8;

    /**
     * -1 marks "no track header seen yet"; Math.max only raises these, so any real width or height
     * of 0 or more replaces them.
     */
    private int maxWidth = -1;
    private int maxHeight = -1;

    public static void main(String[] args) throws IOException {
        String filename = args[0];
		QuicktimeDimension qd = quicktimeDimension(filename);
        if (qd != null) {
            System.out.println(qd.getWidth() + "x" + qd.getHeight());
        } else {
            System.out.println("NO WIDTH FOUND");
        }
    }

    protected QuicktimeDimension() {
    }

    public static QuicktimeDimension quicktimeDimension(String filename) throws IOException {
        QuicktimeDimension parser = new QuicktimeDimension();
        RandomAccessFile source = new RandomAccessFile(filename, "r");
        parser.parseAtoms(source, 0, source.length());
		source.close();
        // A file with no tkhd atom leaves both at -1 and yields null rather than a dimension
        // object.
        if (parser.getWidth() == -1 || parser.getHeight() == -1)
            return null;
        else
            return parser;
    }

    public int getWidth() {
        return maxWidth;
    }

    public int getHeight() {
        return maxHeight;
    }

    /**
     * The source must already sit at parentAtomOffset: position is tracked by arithmetic, never
     * queried, so every branch must consume exactly the atom's bytes or later atoms are misread.
     */
    protected void parseAtoms(DataInput source, long parentAtomOffset, long parentAtomEnd) throws IOException {
        byte[] componentName = new byte[4];
        long currentAtomOffset = parentAtomOffset;

        // More than 8 bytes must remain; a trailing fragment of 8 bytes or fewer is left unread.
        while (currentAtomOffset + MIN_ATOM_SIZE < parentAtomEnd) {
            long currentAtomSize = source.readInt();
            // readInt is signed, so sizes above 2^31-1 arrive negative; 0x80000000 reads as
            // -2147483648, and adding 2^32 restores 2147483648.
            if (currentAtomSize < 0)
                currentAtomSize += 1L << 32;
            source.readFully(componentName, 0, 4);
            String c = new String(componentName);

            long headerAtomSize;
            // A size of 1 means a 64-bit size follows the type, making the header 16 bytes instead
            // of 8.
            if (currentAtomSize == 1) { // extended atoms
                currentAtomSize = source.readLong();
                headerAtomSize = 16;
            } else { // common atoms
                headerAtomSize = 8;
            }

            if (c.equals("moov") || c.equals("trak") || c.equals("cmov")) // recursively search for trak.tkhd (track header) atoms
            {
                parseAtoms(source, currentAtomOffset + headerAtomSize, currentAtomOffset + currentAtomSize);
                // the whole atom has been consumed by the nested parse
                headerAtomSize = currentAtomSize;

            } else if (c.equals("tkhd")) // track header
            {
                source.skipBytes(76); // jump ahead to width information in track header
                // Width and height are 16.16 fixed point; dividing by 65536 keeps the integer
                // part, so 0x01400000 gives 320.
                int width = source.readInt() / (1 << 16);
                int height = source.readInt() / (1 << 16);
                // headerAtomSize now counts every byte consumed in this atom, so the skip below
                // moves only past the rest.
                headerAtomSize += 84; // skipped bytes plus width and height
                maxWidth = Math.max(width, maxWidth);
                maxHeight = Math.max(height, maxHeight);
            } else if (c.equals("cmvd")) { // compressed movie data
                // The atom must hold its header plus the 4-byte length, stay inside its parent,
                // and fit in an int-sized array.
                if (currentAtomSize < headerAtomSize + 4 || currentAtomSize > parentAtomEnd - currentAtomOffset || currentAtomSize > Integer.MAX_VALUE)
                    throw new IOException("Invalid compressed movie data atom size: " + currentAtomSize);
                // keep enough bytes for later decompression of inner atoms
                byte[] cmData = new byte[(int) (currentAtomSize - headerAtomSize - 4)];
                // read length of uncompressed header
                int cmLength = source.readInt();
                // read compressed atoms
                source.readFully(cmData, 0, cmData.length);

                // decompress
                Inflater cmDecompressor = new Inflater();
                cmDecompressor.setInput(cmData);
                ByteArrayOutputStream cmOutput = new ByteArrayOutputStream();
                byte[] cmBuffer = new byte[8192];
                try {
                    while (cmOutput.size() < cmLength && !cmDecompressor.finished()) {
                        // Capping each call at the bytes still expected stops output at cmLength
                        // even if the stream would inflate further.
                        int n = cmDecompressor.inflate(cmBuffer, 0, Math.min(cmBuffer.length, cmLength - cmOutput.size()));
                        // All input was supplied up front, so zero output means nothing more can
                        // be produced; the length check then decides.
                        if (n == 0)
                            break;
                        cmOutput.write(cmBuffer, 0, n);
                    }
                    byte[] cmDecompressed = cmOutput.toByteArray();
                    int decompressedLength = cmDecompressed.length;
                    if (cmLength != decompressedLength)
                        throw new DataFormatException("Actual uncompressed length did not match expected");
                    DataInputStream cmResult = new DataInputStream(new ByteArrayInputStream(cmDecompressed));
                    // atoms, search for track header
					parseAtoms(cmResult, 0, decompressedLength);
                    cmResult.close();
                } catch (DataFormatException e) {
                    // A bad stream is printed and the outer parse continues with the next atom.
                    e.printStackTrace();
                }
                // The whole payload was read above, so nothing remains to skip.
                headerAtomSize = currentAtomSize;
            }

            if (currentAtomSize == 0) {
                // size of atom 0 means the atom extends to the end of the parent
                skipFully(source, parentAtomEnd - currentAtomOffset - headerAtomSize);
                currentAtomOffset = parentAtomEnd;
            } else {
                skipFully(source, currentAtomSize - headerAtomSize);
                currentAtomOffset += currentAtomSize;
            }
        }
    }

    private static void skipFully(DataInput source, long n) throws IOException {
        while (n > 0) {
            // skipBytes takes an int, so large skips go in chunks; a skip of zero ends the loop
            // with the remainder unskipped.
            int skipped = source.skipBytes((int) Math.min(n, Integer.MAX_VALUE));
            if (skipped <= 0)
                break;
            n -= skipped;
        }
    }
}
