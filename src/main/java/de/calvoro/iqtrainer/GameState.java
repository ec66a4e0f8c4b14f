/*
 * Times and grades one puzzle round. startTimer records the start time and sets the expected
 * answer to the decimal text of levelId, so checkInput and getAnswerLength need it to run first.
 * markSolved counts the solve and adds the elapsed time to a running total. nextPraise then grades
 * that time against a threshold that grows with the answer length, and tallies each grade. Times
 * are shown as seconds with one decimal.
 */
package de.calvoro.iqtrainer;

public class GameState {
  /**
   * Indexed by computePraiseIndex: 0 when the round is finished, then 1 for the slowest up to 4
   * for the fastest.
   */
  final static String[] praises = {"", "OK", "good!", "very good!", "excellent!"};
  int mode;
  int solved;
  boolean finished;
  int elapsedMillis;
  int level;
  int startTime;
  String label;
  String expected;
  int levelId;
  int totalMillis;
  String levelText;
  WrappedText textView;
  public String formatLevel( int language) {
    levelText = "Level "+level;
    return levelText;
  }
  public String getLabel() {
    return label;
  }
  public void startTimer( ) {
    // expected stays null until this runs.
    startTime = (int) (System.currentTimeMillis());
    // set the correct answer
    expected = levelId + "";
    finished = false;
  }
  public void recordElapsed( ) {
    elapsedMillis = (int) (System.currentTimeMillis() -startTime);
    totalMillis += elapsedMillis;
  }
  public String formatElapsed( ) {
    // Tenths are truncated, not rounded. For example, 2345 ms gives sec 2 and dec 3, shown as "2.3
    // sec".
    int sec = elapsedMillis/1000;
    int dec = (elapsedMillis - sec*1000)/100;
    return ""+sec+"."+dec+" sec";
  }
  public String getAverageTime( ) {
    // With no solves, this returns "-" rather than dividing by zero.
    if( solved > 0) {
      int msecAverage = totalMillis/solved;
      int sec = msecAverage/1000;
      int dec = (msecAverage - sec*1000)/100;
      return ""+sec+"."+dec+" sec";
    }
    else
    return "-";  
  }
  /**
   * One tally per entry in praises, filled by nextPraise and cleared by resetCounts.
   */
  int[] praiseCounts = new int[5];
  public GameState( ) {
  }
  public GameState( int n) {
    level = n;
  }
  public String nextPraise( ) {
    int idx = computePraiseIndex();
    praiseCounts[idx]++;
    return praises[idx];
  }
  public int getTimeStep( ) {
    return 0;
  }
  public int getAnswerLength( ) {
    return expected.length();
  }
  public int computePraiseIndex( ) { 
    if( finished)
      return 0;

    // Allows 800 ms plus 500 ms per answer character. For example, a 3-character answer gives base
    // 2300, and 2000 ms elapsed gives timeGap -300.
    int base=800+ getAnswerLength() *500;
    int timeGap = elapsedMillis -base;
    int step = getTimeStep();
    // Since getTimeStep returns 0 here, every step multiple is 0: a negative timeGap gives 4 and
    // any other gives 1.
    if( timeGap< step)
      return 4;
    else
      if( timeGap< step*2)
        return 3;
      else
        if( timeGap< step*3)
          return 2;
        else
         return 1;
  }
  public int markSolved( ) {
    // The solve is counted before recordElapsed adds its time, so the average covers this round
    // too.
    solved++;
    recordElapsed();
    return solved;
  }
  public int getSolved( ) {
    return solved;
  }
  public int getCount( int n) {
    return praiseCounts[n];
  }
  public String getPraise( int n) {
    return praises[n];
  }
  public void setSolved( int n) {
    solved = n;
  }
  public boolean isLevel(int n) {
    return levelId==n;
  }
  public String finish() {
    finished = true;
    return levelId + "";
  }
  public int getMode( ) {
    return 0;
  }
  public void setTextView( WrappedText wtv) {
    textView = wtv;
  }
  public boolean canContinue() {
    return true;
  }
  public void onLevelSelected(int n) {
  }
  public boolean isFinished() {
    return false;
  }
  public String getSeparator() {
    return ",";
  }
  public boolean checkInput( String levelCode) {
    // Returns false only while the input is a shorter prefix of expected. With expected "12",
    // input "1" gives false, and "13" or "3" gives true.
    if( levelCode.length()==expected.length())
      return true;
    else
      return !expected.startsWith(levelCode);
  }
  public boolean canAdvance() { return true; }
  public void onReset() {
  }
  public void setMode( int mode) {
    this.mode = mode;
  }
  public boolean isPenalized() {
    return false;
  }
  public void resetCounts() {
    // Clears the scores only; level, mode and the current timer are kept.
    solved=0;
    totalMillis=0;
    for( int i=0; i<praiseCounts.length; i++)
      praiseCounts[i]=0;
  }

}
