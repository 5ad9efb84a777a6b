// Stand-in tool: writes packages in the format of the NPK stand-in library (stubs/native/npk.c); packBooks makes the stand-in server's book packages from data/books/NAME.npk/ folders.
package kr.co.sysavan.android_npk;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public final class NpkPacker {

	/** Entries in order; xorKey/byteFlipSize as the npk2 open will be given them (0, 0 = plain). */
	public static void pack(File out, Map<String, byte[]> entries, int xorKey, int byteFlipSize) throws IOException {
		int headerSize = 8;
		for (String name : entries.keySet()) {
			headerSize += 10 + name.getBytes(StandardCharsets.UTF_8).length;
		}
		ByteBuffer header = ByteBuffer.allocate(headerSize).order(ByteOrder.LITTLE_ENDIAN);
		header.put("SNPK".getBytes(StandardCharsets.US_ASCII)).putInt(entries.size());
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (Map.Entry<String, byte[]> e : entries.entrySet()) {
			byte[] name = e.getKey().getBytes(StandardCharsets.UTF_8);
			byte[] data = e.getValue().clone();
			for (int i = 0; i < data.length; i++) {
				data[i] ^= (byte) (xorKey >>> (8 * (i % 4)));
				if (i < byteFlipSize) {
					data[i] ^= (byte) 0xff;
				}
			}
			header.putShort((short) name.length).put(name).putInt(headerSize + body.size()).putInt(data.length);
			body.write(data);
		}
		out.getParentFile().mkdirs();
		try (OutputStream os = Files.newOutputStream(out.toPath())) {
			os.write(header.array());
			body.writeTo(os);
		}
	}

	/** Packs each folder NAME of booksDir into outDir/NAME, its files as entries by file name. */
	public static void packBooks(File booksDir, File outDir) throws IOException {
		File[] books = booksDir.listFiles(File::isDirectory);
		for (File book : books) {
			File[] files = book.listFiles(File::isFile);
			Arrays.sort(files);
			Map<String, byte[]> entries = new LinkedHashMap<>();
			for (File f : files) {
				entries.put(f.getName(), Files.readAllBytes(f.toPath()));
			}
			pack(new File(outDir, book.getName()), entries, 0, 0);
		}
	}

	/** NpkPacker BOOKS_DIR OUT_DIR */
	public static void main(String[] args) throws IOException {
		packBooks(new File(args[0]), new File(args[1]));
	}
}
