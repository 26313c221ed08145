/*
 * Captures the generic type List<ProjectFileInfo> so Gson can deserialize JSON arrays into it.
 */
package com.renrorix.intime;

import com.google.gson.reflect.TypeToken;
import com.renrorix.i.ProjectFileInfo;

import java.util.List;

final class ProjectFileInfoListToken extends TypeToken<List<ProjectFileInfo>> {
}
