#!/usr/bin/env bash
# Puts the AARs' classes on the class path, builds the resources with Debian's aapt, then runs Maven.
set -e
cd "$(dirname "$0")"
mkdir -p target/aar target/gen target/test-classes
classpath() { mvn -B dependency:build-classpath -Dmdep.outputFile=target/cp > target/cp.log; }
if ! classpath; then
  for x in $(grep -o 'androidx[a-z0-9.]*:[a-z0-9.-]*:jar:[0-9][^,: ]*' target/cp.log | sort -u); do
    IFS=: read g a t v <<< "$x"
    mvn -B -q dependency:get -Dartifact=$g:$a:$v:aar -Dtransitive=false -Dmaven.ext.class.path=
    f=~/.m2/repository/${g//.//}/$a/$v/$a-$v
    unzip -p $f.aar classes.jar > $f.jar
  done
  classpath
fi
res= pk=
for j in $(tr : ' ' < target/cp); do
  [ -f ${j%.jar}.aar ] || continue
  d=target/aar/$(basename $j .jar)
  unzip -qo ${j%.jar}.aar 'res/*' AndroidManifest.xml R.txt -d $d || true
  [ -d $d/res ] && res="$res -S $d/res"
  [ -s $d/R.txt ] && pk=$pk:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)
done
find target/aar -path '*/res/*.xml' | xargs sed -i -e 's/<id name=/<item type="id" name=/' -e '/android:lStar/d'
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  --extra-packages ${pk#:} -J target/gen -F target/app.apk -I /usr/share/android-framework-res/framework-res.apk
rm target/gen/com/lorsato/app/R.java
javac -nowarn -d target/test-classes $(find target/gen -name R.java)
mvn -B -q ${@:-test}
