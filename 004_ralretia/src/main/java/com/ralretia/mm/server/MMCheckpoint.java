package com.ralretia.mm.server;

import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.game.server.Checkpoint;
import com.ralretia.req.ProtobufRequest;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.MessageLite;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The state of a game at the start of a turn, as the table stores it to resume the game: the
 * table's game data, the scenario as it stands (board, units, medals), the turn (its player
 * named by website id, and the counter-attack operands), the deck, the players with their hands
 * and medals, and the actions played so far.
 * <p>
 * Stored form: each message as a 4-byte length and its bytes, in that order, the players preceded
 * by their number; the actions follow up to the end.
 */
public class MMCheckpoint implements Checkpoint {

	private final PBGame.GameData fGameData;
	private final Protobuf.Scenario fScenario;
	private final PBRequest.YourTurnRequest fTurn;
	private final Protobuf.Deck fDeck;
	private final List<PBGame.Player> fPlayers;
	private final List<PBMMSed.Action> fActions;

	public MMCheckpoint(PBGame.GameData gameData, Protobuf.Scenario scenario, PBRequest.YourTurnRequest turn,
			Protobuf.Deck deck, List<PBGame.Player> players, List<PBMMSed.Action> actions) {
		fGameData = gameData;
		fScenario = scenario;
		fTurn = turn;
		fDeck = deck;
		fPlayers = Collections.unmodifiableList(new ArrayList<PBGame.Player>(players));
		fActions = Collections.unmodifiableList(new ArrayList<PBMMSed.Action>(actions));
	}

	public static MMCheckpoint parseFrom(byte[] data) throws IOException {
		ExtensionRegistry registry = ProtobufRequest.getRegistry();
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		PBGame.GameData gameData = PBGame.GameData.parseFrom(read(in), registry);
		Protobuf.Scenario scenario = Protobuf.Scenario.parseFrom(read(in), registry);
		PBRequest.YourTurnRequest turn = PBRequest.YourTurnRequest.parseFrom(read(in), registry);
		Protobuf.Deck deck = Protobuf.Deck.parseFrom(read(in), registry);
		int nbPlayers = in.readInt();
		List<PBGame.Player> players = new ArrayList<PBGame.Player>(nbPlayers);
		for (int i = 0; i < nbPlayers; i++) {
			players.add(PBGame.Player.parseFrom(read(in), registry));
		}
		List<PBMMSed.Action> actions = new ArrayList<PBMMSed.Action>();
		while (true) {
			byte[] action;
			try {
				action = read(in);
			} catch (EOFException e) {
				break;
			}
			actions.add(PBMMSed.Action.parseFrom(action, registry));
		}
		return new MMCheckpoint(gameData, scenario, turn, deck, players, actions);
	}

	private static byte[] read(DataInputStream in) throws IOException {
		byte[] b = new byte[in.readInt()];
		in.readFully(b);
		return b;
	}

	private static void write(DataOutputStream out, MessageLite message) throws IOException {
		byte[] b = message.toByteArray();
		out.writeInt(b.length);
		out.write(b);
	}

	public byte[] toByteArray() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			write(out, fGameData);
			write(out, fScenario);
			write(out, fTurn);
			write(out, fDeck);
			out.writeInt(fPlayers.size());
			for (PBGame.Player player : fPlayers) {
				write(out, player);
			}
			for (PBMMSed.Action action : fActions) {
				write(out, action);
			}
			out.flush();
			return bytes.toByteArray();
		} catch (IOException e) {
			// a byte array does not fail
			throw new IllegalStateException(e);
		}
	}

	public PBGame.GameData getGameData() {
		return fGameData;
	}

	public Protobuf.Scenario getScenario() {
		return fScenario;
	}

	public PBRequest.YourTurnRequest getTurn() {
		return fTurn;
	}

	public Protobuf.Deck getDeck() {
		return fDeck;
	}

	public List<PBGame.Player> getPlayers() {
		return fPlayers;
	}

	public List<PBMMSed.Action> getActions() {
		return fActions;
	}
}
