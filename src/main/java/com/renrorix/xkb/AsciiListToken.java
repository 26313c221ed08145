package com.renrorix.xkb;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class Xkb$2 extends TypeToken<List<Ascii>> {}
