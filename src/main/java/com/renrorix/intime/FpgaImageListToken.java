/*
 * Captures the generic type List<FpgaImage> so Gson can deserialize JSON arrays into it.
 */
package com.renrorix.intime;

import com.google.gson.reflect.TypeToken;
import com.renrorix.i.FpgaImage;

import java.util.List;

final class FpgaImageListToken extends TypeToken<List<FpgaImage>> {
}
