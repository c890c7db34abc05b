/*
 * Sends the table list in deflate-compressed form. The static compress method snapshots tables and
 * non-bot clients into a CompressedTableList and deflates it, and set wraps those bytes with a
 * table count and an open flag. On the receiving side the bytes are inflated on the first getList
 * or getClients call and cached in fCompressTableList.
 */
package com.ralretia.req;

import com.ralretia.game.GameClient;
import com.ralretia.game.Table;
import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.PBRequest;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.protobuf.ByteString;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientCompressedTableListRequest extends GameRequest {
	private static final Logger log = LoggerFactory.getLogger(ClientCompressedTableListRequest.class);
	
	/**
	 * Set only by set or by the receiving constructor; the size constructors leave it null.
	 */
	PBRequest.CompressedTableListRequest fCompressedTableListRequest;
	
	/**
	 * Lazy cache of the inflated list, filled by getInternalTables.
	 */
	PBRequest.CompressedTableList fCompressTableList;
	
	public ClientCompressedTableListRequest(int size) {
		super();
		reserveSize(size);
	}
	
	/**
	 * Reserves 32768 by default.
	 */
	public ClientCompressedTableListRequest() {
		this(32768);
	}
	
	public ClientCompressedTableListRequest(byte[] compressed, int nb, boolean open) {
		set(compressed, nb, open);
	}
	
	/**
	 * Inflates the bytes and parses them with the shared extension registry; the finally block
	 * closes the stream even when parsing fails.
	 */
	private static PBRequest.CompressedTableList uncompress(ByteString s) throws IOException {
		InputStream in = new InflaterInputStream(s.newInput());
		try {
			return PBRequest.CompressedTableList.parseFrom(in, ProtobufRequest.getRegistry());
		} finally {
			in.close();
		}
	}
	
	public static byte[] compress(Iterable<? extends Table> list, Iterable<? extends GameClient> clients, int clientApproximateNumber) {
		PBRequest.CompressedTableList.Builder compressTableList = PBRequest.CompressedTableList.newBuilder();
		int size = Iterables.size(list);

		List<PBGame.Table> tables = new ArrayList<PBGame.Table>(size);
		
		for (Table t : list) {
			// Each table is converted while holding its own lock, so its PB snapshot is taken in
			// one piece.
			synchronized (t) {
				tables.add(t.toPBTable());
			}
		}
		
		// clientApproximateNumber is only the initial capacity; the list grows past it if needed.
		List<PBGame.Client> pclients = new ArrayList<PBGame.Client>(clientApproximateNumber);
		
		for (GameClient c : clients) {
			if (!c.isBot()) {
				pclients.add(c.toPBClient());
			}
		}
		
		compressTableList.addAllTables(tables);
		// Clients are stored in reverse order
		compressTableList.addAllClients(Lists.reverse(pclients));
		
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		Deflater deflater = new Deflater();
		DeflaterOutputStream out = new DeflaterOutputStream(bout, deflater);
		try {
			compressTableList.build().writeTo(out);
			// Closing finishes the deflate stream. If an IOException occurs it is only logged, and
			// the bytes produced so far are still returned.
			out.close();
		} catch (IOException ioe) {
			log.error("ex while compressing", ioe);
		}
		
		// The ratio is out/in; for example 1000 bytes in and 250 out gives 0.25. With no input at
		// all it is 0f/0, which prints as NaN.
		log.info("Compression: in: " + deflater.getTotalIn() + " out: " + deflater.getTotalOut() +
				" ratio="+(float)deflater.getTotalOut()/
                deflater.getTotalIn());
		// Needed because a Deflater passed to the stream is not ended when the stream closes; end
		// frees its native memory.
		deflater.end();
		
		return bout.toByteArray();
	}
	
	public void set(byte[] compressed, int nb, boolean open) {
		fCompressedTableListRequest = PBRequest.CompressedTableListRequest.newBuilder().
			setCompressed(ByteString.copyFrom(compressed)).setNbTables(nb).setOpen(open).build();
		prepare();
	}
	
	private void prepare() {
		PBRequest.Message.Builder b = createMessageBuilder();
		setBuilder(b.setExtension(PBRequest.CompressedTableListRequest.compressedTableListRequest, fCompressedTableListRequest));		
	}
	
	public ClientCompressedTableListRequest(Request proto) throws IOException{
		super();
		fCompressedTableListRequest = initialize(proto, PBRequest.CompressedTableListRequest.compressedTableListRequest);
	}
	
	public java.util.List<PBGame.Table> getList() {
		return getInternalTables().getTablesList();
	}
	
	public java.util.List<PBGame.Client> getClients() {
		return getInternalTables().getClientsList();
	}
	
	/**
	 * On failure the error is logged, the cache stays null and null is returned, so the next call
	 * tries again.
	 */
	private PBRequest.CompressedTableList getInternalTables() {
		if (fCompressTableList == null) {
			try {
				fCompressTableList = uncompress(fCompressedTableListRequest.getCompressed());
			} catch (IOException ioe) {
				log.error("Impossible to uncompress table list", ioe);
			}
		}
		return fCompressTableList;
	}

	public int getNbTables() {
		return fCompressedTableListRequest.getNbTables();
	}
	
	public boolean isOpen() {
		return fCompressedTableListRequest.getOpen();
	}
	
	/**
	 * Gives a fixed text instead of dumping the compressed payload.
	 */
	@Override
	public String printToString() {
		return "Too big to be displayed";
	}

	public static class Factory implements RequestBuilder {
	
		public Request makeRequest(Request proto) throws IOException {
			return new ClientCompressedTableListRequest(proto);
		}
	
	}
}
