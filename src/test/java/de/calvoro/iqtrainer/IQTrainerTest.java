/*
 * Drives the IQTrainer MIDlet inside MicroEmulator's headless device and checks its game, menus,
 * options, password prompts and score store through the objects those screens hold. A shared
 * static MIDlet survives between tests, and each test first wipes the "pts2" record store and
 * calls startApp. Helpers read private lists by reflection, fire commands straight at listeners,
 * and wait on the display because the emulator shows screens on its own thread. Game tests deal
 * rounds, backdate the start time and press number keys, so scoring can be checked without real
 * waiting.
 */
package de.calvoro.iqtrainer;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.function.Predicate;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet in MicroEmulator's headless device and drives it through its own screens.
 */
public class IQTrainerTest {

    /**
     * Shared by every test, so state set on it carries over unless freshStart resets it.
     */
    static IQTrainer midlet;

    /** Every test starts the MIDlet on a fresh record store, in the emulator again after Exit. */
    @Before
    public void freshStart() throws Exception {
	// A missing MIDlet context means the MIDlet was destroyed, for example by the Exit menu, so
	// the emulator has to be started again.
	if (midlet == null || MIDletBridge.getMIDletContext(midlet) == null) {
	    Headless.main(new String[]{"--usesystemclassloader", "de.calvoro.iqtrainer.IQTrainer"});
	    midlet = (IQTrainer) MIDletBridge.getCurrentMIDlet();
	}
	// The store is closed first because MIDP refuses to delete a record store that is still open.
	ScoreStore.close();
	try {
	    RecordStore.deleteRecordStore("pts2");
	} catch (RecordStoreNotFoundException e) {
	}
	// Restarting on the emptied store reloads the default players.
	midlet.startApp();
    }

    /** Waits up to 3 s for the emulator's thread to show a screen, and returns the one shown. */
    static Displayable await(Predicate<Displayable> wanted) throws InterruptedException {
	Displayable d = null;
	// Each pass checks the current screen before sleeping, so there are at most 30 checks 100 ms
	// apart. If none matches, the last screen seen is returned and the caller's assertion reports
	// the mismatch.
	for (int i = 0; i < 30 && !wanted.test(d = Display.getDisplay(midlet).getCurrent()); i++) {
	    Thread.sleep(100);
	}
	return d;
    }

    static void assertShown(Displayable screen) throws InterruptedException {
	assertSame(screen, await(d -> d == screen));
    }

    static Alert alert(String title) throws InterruptedException {
	// Alerts are matched on their title, so a different alert that is shown first is not mistaken
	// for the expected one.
	Displayable d = await(s -> s instanceof Alert && title.equals(s.getTitle()));
	assertEquals(title, d.getTitle());
	return (Alert) d;
    }

    static List list(String name) throws Exception {
	// The lists are private fields of IQTrainer, so they are read by field name.
	Field f = IQTrainer.class.getDeclaredField(name);
	f.setAccessible(true);
	return (List) f.get(midlet);
    }

    static void select(CommandListener listener, List list, int index) {
	list.setSelectedIndex(index, true);
	// The listener is called directly with the implicit select command, as if the user had picked
	// the highlighted entry.
	listener.commandAction(List.SELECT_COMMAND, list);
    }

    static MemoryGameCanvas play(int player, int level) throws Exception {
	select(midlet, list("playerList"), player);
	select(midlet, list("levelList"), level);
	// The game canvas is shown only after the player and the level have both been picked.
	assertShown(midlet.game);
	return midlet.game;
    }

    static void menu(MemoryGameCanvas game, int action) {
	// Finds the command by its action code rather than its label, so the lookup still works when
	// the language changes the labels.
	for (int i = 0; i < game.commands.size(); i++) {
	    MemoryGameCanvas.MenuCommand c = (MemoryGameCanvas.MenuCommand) game.commands.elementAt(i);
	    if (c.action == action) {
		game.commandAction(c, game);
		return;
	    }
	}
	// Reached only when no command carries the action.
	fail("no command " + action);
    }

    static String labels(MemoryGameCanvas game) {
	StringBuffer sb = new StringBuffer();
	for (int i = 0; i < game.commands.size(); i++) {
	    // Every label is followed by '|', so callers check prefixes such as "Info|Keys|".
	    sb.append(((Command) game.commands.elementAt(i)).getLabel()).append('|');
	}
	return sb.toString();
    }

    /** Keys 1 to 6 of two tiles whose codes are equal or differ. */
    static int[] pair(MemoryGameCanvas game, boolean equal) {
	// Scans the first six tiles in index order and returns the first pair found. Tile i maps to
	// KEY_NUM1 + i because the MIDP number key codes are consecutive.
	for (int i = 0; i < 6; i++) {
	    for (int j = i + 1; j < 6; j++) {
		if (game.tiles[i].getCode().equals(game.tiles[j].getCode()) == equal) {
		    return new int[]{Canvas.KEY_NUM1 + i, Canvas.KEY_NUM1 + j};
		}
	    }
	}
	// Thrown when no pair fits, which also makes a round with no equal pair fail the test.
	throw new AssertionError("no pair");
    }

    /** Deals a new round begun the given time ago and names a pair. */
    static void answer(MemoryGameCanvas game, long millisAgo, boolean equal) {
	game.newRound();
	game.state = -1;
	// Backdating the start makes the answer count as taking millisAgo ms, without any sleep.
	game.startTime = System.currentTimeMillis() - millisAgo;
	int[] keys = pair(game, equal);
	game.keyPressed(keys[0]);
	game.keyPressed(keys[1]);
    }

    @Test
    public void startListsTheDefaultPlayers() throws Exception {
	List players = list("playerList");
	assertEquals(3, players.size());
	// A new store holds three default players named by index, each with 0 points.
	assertEquals("name-0: 0 p", players.getString(0));
	assertEquals("name-2: 0 p", players.getString(2));
    }

    @Test
    public void closingBeforeAGameThrowsNothing() {
	midlet.game = null;
	// destroyApp must cope with a null game.
	midlet.destroyApp(true);
    }

    @Test
    public void aPlayerThenALevelStartsTheGame() throws Exception {
	MemoryGameCanvas game = play(0, 1);
	List levels = list("levelList");
	assertEquals("Wähle  Level", levels.getTitle());
	assertEquals("Level 1", levels.getString(0));
	assertEquals("Level 3", levels.getString(2));
	// List index 1 gives level 2, so levels are one-based in the game.
	assertEquals(2, game.level);
    }

    @Test
    public void aMatchScoresByTime() throws Exception {
	MemoryGameCanvas game = play(0, 0);
	long[] millisAgo = {500, 2000, 4000, 7000, 12000};
	// Expected points per answer time: 0.5 s gives 10, 2 s gives 5, 4 s gives 2, 7 s gives 1 and
	// 12 s gives 0. Their sum is 18.
	int[] points = {10, 5, 2, 1, 0};
	for (int i = 0; i < points.length; i++) {
	    answer(game, millisAgo[i], true);
	    assertTrue(game.matched);
	    assertEquals(points[i], game.lastPoints);
	}
	assertEquals(18, game.score);
    }

    @Test
    public void aWrongPairCostsOneAndKeysUndoTheSelection() throws Exception {
	MemoryGameCanvas game = play(0, 0);
	answer(game, 0, false);
	assertEquals("NoNo!", game.message);
	// The key pressed after a wrong pair is expected to leave the score at -1.
	game.keyPressed(pair(game, false)[1]);
	assertEquals(-1, game.score);
	game.newRound();
	game.state = 0;
	// Pressing the same key twice selects tile 3 and then deselects it.
	game.keyPressed(Canvas.KEY_NUM3);
	assertSame(game.tiles[2], game.first);
	game.keyPressed(Canvas.KEY_NUM3);
	assertNull(game.first);
	game.keyPressed(Canvas.KEY_NUM2);
	// The star key clears a half-made selection, and none of these presses changes the score.
	game.keyPressed(Canvas.KEY_STAR);
	assertNull(game.first);
	assertEquals(-1, game.score);
    }

    @Test
    public void aRoundLeftUntilTheBarIsFullCostsOnce() throws Exception {
	MemoryGameCanvas game = play(0, 0);
	Graphics g = Image.createImage(game.getWidth(), game.getHeight()).getGraphics();
	// The round is backdated 16 s, so the first paint finds the time bar full.
	game.startTime = System.currentTimeMillis() - 16000;
	game.paint(g);
	assertEquals("Time over!", game.message);
	// A second paint must not charge the penalty again.
	game.paint(g);
	assertEquals(-1, game.score);
    }

    @Test
    public void level2DealsMorePartsAndLevel3TurnsThem() throws Exception {
	MemoryGameCanvas game = play(0, 1);
	int tops = 0, sides = 0;
	for (int round = 0; round < 50; round++) {
	    game.newRound();
	    // Also asserts that every dealt round contains an equal pair.
	    pair(game, true);
	    for (int i = 0; i < 6; i++) {
		Tile tile = game.tiles[i];
		tops = Math.max(tops, tile.codeB);
		sides = Math.max(sides, Math.max(tile.codeL, tile.codeR));
		// At level 2 every top icon keeps offset 14.
		assertEquals(14, tile.topIcon.offsetY);
	    }
	}
	// Over 50 rounds the largest codes seen must reach exactly 11 for codeB and 15 for the sides.
	assertEquals(11, tops);
	assertEquals(15, sides);
	game = play(0, 2);
	boolean turned = false, upright = false;
	for (int round = 0; round < 50; round++) {
	    game.newRound();
	    for (int i = 0; i < 6; i++) {
		turned |= game.tiles[i].topIcon.offsetY == 1;
		upright |= game.tiles[i].topIcon.offsetY == 14;
	    }
	}
	// Level 3 must deal both offset 1 and offset 14 icons across the rounds.
	assertTrue(turned && upright);
    }

    @Test
    public void pointsShowSessionTotalAndAverage() throws Exception {
	MemoryGameCanvas game = play(0, 0);
	MemoryGameCanvas.currentPlayer.points = 7;
	// 7 stored points plus 5 points for a 2 s match gives the 12 total, and the one answer
	// averages 2.0 sec.
	answer(game, 2000, true);
	menu(game, MemoryGameCanvas.CMD_POINTS);
	assertEquals("Punkte für : name-0\n5 diesmal\n12 gesamt\n2.0 sec im Durchschnitt\n",
		alert("Punkte").getString());
    }

    @Test
    public void infoKeysAndHelpShowTheirTexts() throws Exception {
	MemoryGameCanvas game = play(0, 0);
	menu(game, MemoryGameCanvas.CMD_INFO);
	assertTrue(alert("IQTrainer 1.0").getString().startsWith("Copyright 2003"));
	menu(game, MemoryGameCanvas.CMD_KEYS);
	assertTrue(alert("Tasten").getString().startsWith("1 für links oben"));
	menu(game, MemoryGameCanvas.CMD_HELP);
	assertTrue(alert("Hilfe").getString().startsWith("Klicke die Nummern"));
    }

    @Test
    public void optionsStoreLanguageNameAndPassword() throws Exception {
	MemoryGameCanvas game = play(0, 0);
	OptionsForm options = game.settingsScreen;
	menu(game, MemoryGameCanvas.CMD_OPTIONS);
	assertShown(options);
	// Language index 1 switches the menu labels to the English ones checked below.
	options.languageChoice.setSelectedIndex(1, true);
	options.nameField.setString("Anna");
	options.passwordField.setString("12");
	options.commandAction(OptionsForm.okCommand, options);
	assertShown(game);
	PlayerRecord player = MemoryGameCanvas.currentPlayer;
	// The record prints as name, language, points and password.
	assertEquals("Anna 1 0 12", player.toString());
	assertTrue(labels(game), labels(game).startsWith("Info|Keys|Help|Options|Level|Points|"));

	// Changing an existing password opens a confirm form that asks for the old one.
	options.passwordField.setString("34");
	options.commandAction(OptionsForm.okCommand, options);
	PasswordConfirmForm confirm = (PasswordConfirmForm) await(d -> d instanceof PasswordConfirmForm);
	confirm.passwordField.setString("99");
	confirm.commandAction(PasswordConfirmForm.yesCommand, confirm);
	assertEquals("Password is not OK", alert("Password?").getString());
	// Declining returns to the options and keeps the old password.
	confirm.commandAction(PasswordConfirmForm.noCommand, confirm);
	assertShown(options);
	assertEquals("12", player.password);
	options.commandAction(OptionsForm.okCommand, options);
	// Another OK builds a new confirm form, which is told apart from the first by identity.
	PasswordConfirmForm second = (PasswordConfirmForm) await(d -> d instanceof PasswordConfirmForm && d != confirm);
	second.passwordField.setString("12");
	// The correct old password "12" lets "34" be stored.
	second.commandAction(PasswordConfirmForm.yesCommand, second);
	assertEquals("34", player.password);
    }

    @Test
    public void resetPointsNeedsThePassword() throws Exception {
	ScoreStore.getRecord(0).points = 7;
	ScoreStore.getRecord(0).password = "12";
	// Saved before play so the game starts with 7 points and a password.
	ScoreStore.save();
	MemoryGameCanvas game = play(0, 0);
	menu(game, MemoryGameCanvas.CMD_RESET);
	PasswordConfirmForm confirm = (PasswordConfirmForm) await(d -> d instanceof PasswordConfirmForm);
	confirm.passwordField.setString("99");
	confirm.commandAction(PasswordConfirmForm.yesCommand, confirm);
	assertEquals("Password is not OK", alert("Password?").getString());
	// A wrong password leaves the points untouched.
	assertEquals(7, MemoryGameCanvas.currentPlayer.points);
	confirm.passwordField.setString("12");
	confirm.commandAction(PasswordConfirmForm.yesCommand, confirm);
	assertEquals("Points = 0", alert("Points").getString());
	// Reopening the store makes the check read what was written, not the record in memory.
	ScoreStore.open();
	assertEquals("name-0: 0 p", ScoreStore.getNames()[0]);
    }

    @Test
    public void userStoresThePointsAndSwitchesPlayer() throws Exception {
	// Player 1 is given language 1 in memory before the switch.
	ScoreStore.getRecord(1).language = 1;
	MemoryGameCanvas game = play(0, 0);
	// An instant match earns 10 points, which the switch must write for player 0.
	answer(game, 0, true);
	menu(game, MemoryGameCanvas.CMD_USER);
	assertShown(game.playerList);
	select(game, game.playerList, 1);
	assertShown(game);
	assertSame(ScoreStore.getRecord(1), MemoryGameCanvas.currentPlayer);
	assertSame(ScoreStore.getRecord(1), game.settingsScreen.settings);
	// After the switch the menu follows player 1's language.
	assertTrue(labels(game), labels(game).startsWith("Info|Keys|Help|"));
	ScoreStore.open();
	// The check reads the store back, as in the other storing tests.
	assertEquals("name-0: 10 p", ScoreStore.getNames()[0]);
    }

    @Test
    public void levelStoresThePointsAndReturnsToTheLevels() throws Exception {
	MemoryGameCanvas game = play(0, 0);
	answer(game, 0, true);
	// Choosing a level again must store the points before the level list is shown.
	menu(game, MemoryGameCanvas.CMD_LEVEL);
	assertShown(list("levelList"));
	ScoreStore.open();
	assertEquals("name-0: 10 p", ScoreStore.getNames()[0]);
    }

    @Test
    public void startDealsANewRound() throws Exception {
	MemoryGameCanvas game = play(0, 0);
	answer(game, 2000, true);
	menu(game, MemoryGameCanvas.CMD_START);
	// Start clears the elapsed time and the selection and restarts the clock within a second.
	assertEquals(0, game.elapsed);
	assertNull(game.first);
	assertTrue(System.currentTimeMillis() - game.startTime < 1000);
    }

    @Test
    public void exitStoresThePoints() throws Exception {
	MemoryGameCanvas game = play(0, 0);
	answer(game, 0, true);
	// Exit destroys the MIDlet, so the next test starts a new emulator.
	menu(game, MemoryGameCanvas.CMD_EXIT);
	ScoreStore.open();
	assertEquals("name-0: 10 p", ScoreStore.getNames()[0]);
    }

    @Test
    public void theStoreReadsBackWhatItSaved() {
	PlayerRecord player = ScoreStore.getRecord(2);
	player.name = "Bo";
	player.language = 1;
	player.points = 42;
	player.password = "7";
	// A save and reopen round trip must keep all four fields.
	ScoreStore.save();
	ScoreStore.open();
	assertEquals("Bo 1 42 7", ScoreStore.getRecord(2).toString());
    }

    @Test
    public void shellSorterOrdersIntegers() {
	Vector vector = new Vector();
	int[] numbers = {5, 1, 4, 1, 3, 9, 0};
	for (int i = 0; i < numbers.length; i++) {
	    vector.addElement(new Integer(numbers[i]));
	}
	ShellSorter.sort(vector);
	// Duplicates are kept and the Integers come out ascending.
	assertEquals("[0, 1, 1, 3, 4, 5, 9]", vector.toString());
    }

    @Test
    public void gameStateTimesAnAnswer() {
	GameState state = new GameState(1);
	state.levelId = 12;
	state.startTimer();
	// Before anything is solved the average prints as "-".
	assertEquals("-", state.getAverageTime());
	assertFalse(state.checkInput("1"));
	assertTrue(state.checkInput("3"));
	assertTrue(state.checkInput("12"));
	// Solved right after startTimer, so the average is "0.0 sec".
	state.markSolved();
	assertEquals("excellent!", state.nextPraise());
	assertEquals("0.0 sec", state.getAverageTime());
	// A 4 s solve is added and then dropped by resetCounts, so the next instant solve averages 0.0
	// again.
	state.startTime -= 4000;
	state.markSolved();
	state.resetCounts();
	state.startTimer();
	state.markSolved();
	assertEquals("0.0 sec", state.getAverageTime());
    }

    @Test
    public void wrappedTextWrapsAndScrolls() {
	WrappedText text = new WrappedText(100, 60, 1);
	text.clear();
	StringBuffer sb = new StringBuffer();
	// Letters cycle a to z with no spaces, filling ten full lines plus 3 characters.
	for (int i = 0; i < 10 * text.charsPerLine + 3; i++) {
	    sb.append((char) ('a' + i % 26));
	}
	String s = sb.toString();
	text.appendLine(s);
	// The test expects 12 lines, with the 3-character remainder at index 10.
	assertEquals(12, text.lines.size());
	assertEquals(s.substring(0, text.charsPerLine), text.lines.elementAt(0));
	assertEquals(s.substring(10 * text.charsPerLine), text.lines.elementAt(10));
	// Appending scrolls so the last visibleLines lines are shown.
	assertEquals(12 - text.visibleLines, text.topLine);
    }
}
