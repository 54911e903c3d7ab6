package es.ixsator.games.onepiecetripletriad;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
