/*
 * Copies every Markdown file in the project into a configured debug test directory as numbered
 * test_NNNNN.md files, skipping files already represented there. update shows the action only when
 * there is a project and the plugin is licensed, and enables it once the debug test directory
 * setting is non-empty. actionPerformed runs inside a write command. It makes sure the directory
 * exists, then splits the indexed Markdown files into those already in the directory and all
 * others. It copies the others in name order, using the value from Md5Utils.md5 as a key so that a
 * key is never copied twice.
 */
package com.vladsch.md.nav.enh.actions.styling

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.search.FileTypeIndex
import com.intellij.psi.search.GlobalSearchScope
import com.vladsch.md.nav.MdFileType
import com.vladsch.md.nav.enh.MdEnhPlugin
import com.vladsch.md.nav.enh.settings.MdEnhDebugSettings
import com.vladsch.md.nav.settings.MdApplicationSettings
import com.vladsch.md.nav.util.Md5Utils
import com.vladsch.md.nav.util.PathInfo
import java.io.IOException
import java.util.Locale

class SelectFileTestAction : AnAction(), DumbAware {
    override fun isDumbAware() = true

    override fun update(e: AnActionEvent) {
        val enabled: Boolean
        val visible: Boolean

        val project = e.project

        if (project != null && MdEnhPlugin.state.isLicensed) {
            val enhDebugSettings = MdApplicationSettings.instance.debugSettings.getExtension<MdEnhDebugSettings>(MdEnhDebugSettings.KEY)
            enabled = enhDebugSettings.debugTestFileDirectory.isNotEmpty()
            // A disabled action stays visible unless the hide-disabled-buttons document setting is
            // on.
            visible = !MdApplicationSettings.instance.documentSettings.hideDisabledButtons || enabled
        } else {
            enabled = false
            visible = false
        }

        e.presentation.isEnabled = enabled
        e.presentation.isVisible = visible
        super.update(e)
    }
    override fun actionPerformed(e: AnActionEvent) {
        val project = e.project
        val enhDebugSettings = MdApplicationSettings.instance.debugSettings.getExtension<MdEnhDebugSettings>(MdEnhDebugSettings.KEY)

        if (project != null && enhDebugSettings.debugTestFileDirectory.isNotEmpty()) {
            val testDirectory = PathInfo(enhDebugSettings.debugTestFileDirectory)

            // Creating the directory and its child files changes the virtual file system, which
            // IntelliJ allows only inside a write action.
            WriteCommandAction.runWriteCommandAction(project) {
                var parentDir = testDirectory.virtualFile
                if (parentDir == null) {
                    try {
                        // If the directory cannot be created, parentDir stays null and nothing
                        // below runs.
                        parentDir = VfsUtil.createDirectoryIfMissing(testDirectory.filePath)
                    }
                    catch (e: IOException) {
                        e.printStackTrace()
                    }

                }

                if (parentDir != null) {
                    val debugTestFiles = HashMap<String, VirtualFile>()
                    val fileList = ArrayList<VirtualFile>()

                    val projectScope = GlobalSearchScope.projectScope(project)
                    // The processor returns true so that every Markdown file in project scope is
                    // visited. Files whose PathInfo path, with any trailing slash removed, equals
                    // the configured directory seed the key map. Every other file is a copy
                    // candidate.
                    FileTypeIndex.processFiles(MdFileType.INSTANCE, { virtualFile ->
                        val fileInfo = PathInfo(virtualFile)
                        if (testDirectory.filePath == fileInfo.path.removeSuffix("/")) {
                            val md5 = Md5Utils.md5(arrayOf(virtualFile))
                            debugTestFiles[md5] = virtualFile
                        } else {
                            fileList.add(virtualFile)
                        }
                        true
                    }, projectScope)

                    // Lowercasing with the default locale makes the order case-insensitive by name
                    // without extension, and the numbering follows this order.
                    fileList.sortBy {
                        it.nameWithoutExtension.lowercase(Locale.getDefault())
                    }

                    // Numbering continues after the existing test files: with 3 already present,
                    // the first copy is test_00004.md, because %05d pads 4 to five digits.
                    var i = debugTestFiles.size + 1
                    for (virtualFile in fileList) {
                        val md5 = Md5Utils.md5(arrayOf(virtualFile))
                        if (!debugTestFiles.containsKey(md5)) {
                            try {
                                val paddedNumber = String.format("%1\$05d", i)
                                val file = parentDir.createChildData(javaClass.toString(), "test_$paddedNumber.md")
                                file.setBinaryContent(virtualFile.contentsToByteArray())
                                // Recording the key stops a later candidate with the same key from
                                // being copied again.
                                debugTestFiles[md5] = virtualFile
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }

                            // The counter advances for each non-duplicate candidate, even when
                            // creating its file throws.
                            i++
                        }
                    }
                }
            }
        }
    }
}
