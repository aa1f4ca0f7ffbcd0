#!/bin/bash
# Makes what pom.xml reads, then runs Maven with the given arguments: target/deps/androidx.jar holds the
# classes of the androidx libraries that Ivy fetches from ivy.xml, with the R classes that their code reads
# (written from their R.txt, an id of its own for each type and name); target/app.apk is the app's resources.
set -e
d=target/deps
if [ ! -f $d/androidx.jar ]; then
  mvn -q dependency:copy -Dartifact=org.apache.ivy:ivy:2.5.3 -DoutputDirectory=$d
  java -jar $d/ivy-2.5.3.jar -warn -ivy ivy.xml -retrieve "$d/[organisation]/[artifact]-[revision].[ext]"
  for f in $d/*/*.jar; do unzip -qo $f -d $d/classes; done
  for f in $d/*/*.aar; do
    x=${f%.aar}; unzip -qo $f -d $x
    [ ! -f $x/classes.jar ] || unzip -qo $x/classes.jar -d $d/classes
    [ ! -s $x/R.txt ] || sed "s/^/$(grep -o 'package="[^"]*"' $x/AndroidManifest.xml | cut -d'"' -f2) /" $x/R.txt
  done | awk -v d=$d/r '
    seen[$1, $3, $4]++ { next }
    $3 != "styleable" { if (!(($3, $4) in id)) id[$3, $4] = sprintf("0x7f1%05x", n++); $5 = id[$3, $4] }
    { v = $5; for (i = 6; i <= NF; i++) v = v " " $i; c[$1, $3] = c[$1, $3] "public static " $2 " " $4 " = " v ";\n" }
    END {
      for (k in c) { split(k, a, SUBSEP); r[a[1]] = r[a[1]] "public static final class " a[2] " {\n" c[k] "}\n" }
      for (p in r) { system("mkdir -p " d "/" p); f = d "/" p "/R.java"; print "package " p ";\npublic final class R {\n" r[p] "}" > f; close(f) }
    }'
  javac -nowarn -d $d/classes $d/r/*/R.java
  rm -f $d/classes/module-info.class
  jar cf $d/androidx.jar -C $d/classes .
fi
aapt package -f -M src/main/AndroidManifest.xml -S src/main/res -I /usr/share/android-framework-res/framework-res.apk -F target/app.apk
exec mvn "$@"
