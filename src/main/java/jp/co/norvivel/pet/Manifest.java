/*
 * Holds the app's cloud-to-device message permission name as a string constant inside a nested
 * permission class.
 */
package jp.co.norvivel.pet;

/** 
 * AndroidManifest.xmlのpermissionの識別子を定義するクラス。
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "jp.co.norvivel.pet.permission.C2D_MESSAGE";
    }
}
