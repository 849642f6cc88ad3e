set -e
for aar; do
  dir=target/$(basename $aar .aar)
  unzip -oq $aar -d $dir
  unzip -oq $dir/classes.jar -d target/classes
  packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml)
  [ -d $dir/res ] || continue
  res="$res -S $dir/res"
  # as Debian's aapt reads neither <id> nor android:lStar
  find $dir/res -path '*/values*/*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/' \
    -e 's/name="android:lStar"/name="android_lStar" format="float"/' {} +
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J target/classes -F target/app.apk --extra-packages ${packages#:}
javac -d target/classes $(find target/classes -name R.java)
