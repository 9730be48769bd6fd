/*
 * Holds the name of a custom C2D_MESSAGE permission, built from the package prefix.
 */
package cms.mixvideo.player;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="cms.mixvideo.player.permission" + ".C2D_MESSAGE" ;
    }
}
