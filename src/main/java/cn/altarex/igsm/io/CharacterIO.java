/*
 * Declares an IO type that inherits everything from IOBase unchanged.
 */
package cn.altarex.igsm.io;

import cn.altarex.igsm.mgr.io.IOBase;

public class CharacterIO extends IOBase {
}
